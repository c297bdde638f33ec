/*
 * Posts one screenshot notification that keeps collecting files as long as they come from the same
 * app. notifyScreenShot removes the current notification and merges the new file into the shared
 * AppContent, which starts over when the package changes. It then builds a plural title and a
 * newest-first list of names and posts the notification through notifyNormal and notify under a
 * fixed tag with id 0. The cancel methods use the same tag and id pair. isNotificationEnabled
 * checks the notification app-op through reflection.
 */
package com.cyvolio.fileexplorer.monitor.notification;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.SettingManager;
import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.view.AppTagActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotifyUtils {
    /**
     * Shared accumulator for the current notification; reset replaces it with an empty one.
     */
    private static AppContent mAppContent = AppContent.getAppContent();
    public final static String NOTIFICATION_TAG = "ScreenShots";
    
    /**
     * Holds one AppTag plus parallel lists of file names and paths in arrival order.
     */
    static class AppContent {
        public AppTag appTag = null;
        public List<String> fileName = new ArrayList<String>();
        public List<String> filePath = new ArrayList<String>();

        public AppContent() {}
        
        public static AppContent getAppContent() {
            return new AppContent();
        }

        private void clear() {
            appTag = null;
            filePath.clear();
            fileName.clear();
        }

        /**
         * Same package (compared case-insensitively) adds the file counts. For example, two files
         * with count 1 each give a count of 2 and names [a, b]. A different package clears
         * everything, so the count and lists restart from madd.
         */
        public void add(AppTag madd, String npath, String nname) {
            if (appTag == null) {
                appTag = madd;
                fileName.add(nname);
                filePath.add(npath);
            } else if (appTag.getPackageName().toLowerCase()
                    .equals(madd.getPackageName().toLowerCase())) {
                // Adds into the AppTag object adopted on the first add, so that caller's object is
                // changed.
                appTag.setFileCount(appTag.getFileCount() + madd.getFileCount());
                fileName.add(nname);
                filePath.add(npath);
            } else {
                clear();
                appTag = madd;
                fileName.add(nname);
                filePath.add(npath);
            }
        }

        public String getNames() {
            int len = fileName.size();
            StringBuilder s = new StringBuilder();
            // Walks the list backwards, newest first. For example, [a.png, b.png] gives "b.png
            // a.png " with a trailing space.
            for (int i = 0; i != len; i++) {
                s.append(fileName.get(len - (i + 1))).append(" ");
            }

            return s.toString();
        }
    }
    
    public static synchronized void notifyScreenShot(Context context, AppTag map,
            String nowPath, String nowName) {
        // The cancel runs even when notifications are off, so an old notification is removed
        // anyway.
        NotifyUtils.cancel(context, NOTIFICATION_TAG);
        // Both the app setting and the system permission must pass. Otherwise the file is not
        // added, so files arriving while disabled are never counted.
        if(SettingManager.getNotificationSwitch() && isNotificationEnabled(context)) {
            mAppContent.add(map, nowPath, nowName);
            String app_name = FileUtils.getNameByLocale(mAppContent.appTag.getAppName()); //当前app的名称
            int fileCount = mAppContent.appTag.getFileCount();
            // fileCount both picks the plural form and fills the first format argument; the app
            // name fills the second.
            String title = context.getResources().getQuantityString(R.plurals.file_notify_title, fileCount, fileCount, app_name);
            String names = mAppContent.getNames();
    
    
            Intent intent = AppTagActivity.getLaunchIntent(context, map);
    
            // No large icon is passed, so one is decoded from the icon resource. There are no
            // buttons, sound or vibration. FLAG_UPDATE_CURRENT with request code 0 makes each post
            // replace the previous intent's extras.
            NotifyUtils.notifyNormal(context, R.mipmap.icon, null,
                    title,
                    names,
                    title,
                        PendingIntent.getActivity(context, 0, intent,
                                android.app.PendingIntent.FLAG_UPDATE_CURRENT), null, null,
                        null, null, false, false, NOTIFICATION_TAG);
        }
    }


    public synchronized static void reset() {

        // The next screenshot then starts counting from its own AppTag.
        mAppContent = AppContent.getAppContent();
    }

    private static void notifyNormal(Context context, int iconResId,
                                     Bitmap largeIcon, String contentTitle,
                                     String contentText, String tickerText,
                                     PendingIntent contentIntent, String btnTextLeft,
                                     PendingIntent btnIntentLeft, String btnTextRight,
                                     PendingIntent btnIntentRight, boolean sound, boolean vibrate, String tag) {
        // Non-positive resource ids fall back to the app icon.
        if (iconResId <= 0) {
            iconResId = R.mipmap.icon;
        }

        // An empty title or a null text posts nothing. An empty text is still posted.
        if (TextUtils.isEmpty(contentTitle) || contentText == null) {
            return;
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        int dfts = 0;
        if(sound){
            dfts |= Notification.DEFAULT_SOUND;
        }
        if(vibrate){
            dfts |= Notification.DEFAULT_VIBRATE;
        }
        b.setDefaults(dfts);
        b.setWhen(System.currentTimeMillis());
        b.setSmallIcon(iconResId);
        if(largeIcon == null){
            largeIcon = BitmapFactory.decodeResource(
                    context.getResources(), iconResId);
        }
        if(largeIcon != null){
            b.setLargeIcon(largeIcon);
        }
        b.setContentText(contentText);
        b.setContentTitle(contentTitle);
        b.setTicker(tickerText);
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The expanded view shows the full name list, which the single-line text may cut off.
        b.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText)
                .setBigContentTitle(contentTitle));
        if(contentIntent != null)
            b.setContentIntent(contentIntent);

        // A button is added only when it has both a label and an intent.
        if(!TextUtils.isEmpty(btnTextLeft) && btnIntentLeft != null){
            b.addAction(R.drawable.empty_icon, btnTextLeft, btnIntentLeft);
        }

        if(!TextUtils.isEmpty(btnTextRight) && btnIntentRight != null){
            b.addAction(R.drawable.empty_icon, btnTextRight, btnIntentRight);
        }

        // Tapping the notification also dismisses it.
        b.setAutoCancel(true);
        NotifyUtils.notify(context,b.build(), tag);
    }

    @TargetApi(5)
    private static void notify(Context context, Notification notification, String tag) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty tag falls back to NOTIFICATION_TAG.
        if(TextUtils.isEmpty(tag)) tag = NOTIFICATION_TAG;
        // API 5 and above use the tag with id 0; older versions use the tag's hash as the id.
        // cancel mirrors this so a post and its cancel target the same notification.
        if (Build.VERSION.SDK_INT >= 5) {
            notificationManager.notify(tag, 0, notification);
        } else {
            notificationManager.notify(tag.hashCode(), notification);
        }
    }

    public static void cancel(Context context) {
        cancel(context, NOTIFICATION_TAG);
    }

    @TargetApi(5)
    public static void cancel(Context context, String tag) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 5) {
            notificationManager.cancel(tag, 0);
        } else {
            notificationManager.cancel(tag.hashCode());
        }
    }

    @TargetApi(5)
    public static void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only tagged ones.
        notificationManager.cancelAll();
    }

    public static boolean isNotificationEnabled(Context context) {
        // From KitKat, reads the static OP_POST_NOTIFICATION value and calls checkOpNoThrow(op,
        // uid, package). A result of 0, the allowed mode, means enabled. Below KitKat,
        // notifications are assumed to be enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                Object object = opPostNotificationValue.get(Integer.class);
                return checkOpNoThrowMethod.invoke(mAppOps, object, uid, pkg).equals(0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }
}
