/*
 * Builds and posts status-bar notifications for detected app files, expired videos, the
 * private-folder reminder and push messages. Every post goes through postNotification and
 * postToChannel, which use a fixed channel string as the notification tag with id 0, so a new post
 * on a channel replaces the previous one; each notify method also cancels its channel first. File
 * notifications pass through a static NotificationBatch, so consecutive events from the same app
 * and type merge into one notification with a summed file count. The public notify methods are
 * synchronized on the class, which guards that shared batch, and several of them report an
 * analytics event.
 */
package com.cyvolio.fileexplorer.monitor.notify2;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.push.xiaomi.PushLinkInfo;
import com.cyvolio.fileexplorer.push.xiaomi.PushNotification;
import com.cyvolio.fileexplorer.stats.event.NoticeEvent;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.video.FullScreenActivity;
import com.cyvolio.fileexplorer.view.AppTagActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHelper {
    public final static String CHANNEL_FILE = "file";
    public final static String CHANNEL_EXPIRE = "expire";
    public final static String CHANNEL_PRIVATE_FOLDER = "private_folder";

    public final static String CHANNEL_PUSH = "push";
    /**
     * Shared across calls: notifyAppTag adds to it and rebuilds the file notification from it;
     * resetBatch swaps in an empty one.
     */
    private static NotificationBatch batch = NotificationBatch.create();

    
    public enum NotificationType {
        NORMAL,
        WEIXIN_TEMP_VIDEO
    };

    /**
     * Groups consecutive file events into one notification; it holds a single AppTag and type at a
     * time, plus parallel lists with one entry per event.
     */
    static class NotificationBatch {
        public AppTag tag = null;
        public NotificationType type = NotificationType.NORMAL;
        public List<String> contents = new ArrayList<>();
        public List<String> titles = new ArrayList<String>();

        public NotificationBatch() {
        }

        public static NotificationBatch create()
        {
            return new NotificationBatch();
        }

        private void clear() {
            tag = null;
            titles.clear();
            contents.clear();
        }

        /**
         * The first add adopts the given AppTag object itself, so later merges change that
         * caller's object through setFileCount.
         */
        public void add(AppTag t, String title, String content, NotificationType n) {
            if (tag == null) {
                tag = t;
                type = n;
                contents.add(content);
                titles.add(title);
            } else if (tag.getPackageName().toLowerCase().equals(t.getPackageName().toLowerCase())
                    && type.equals(n)) {
                // Same package (compared case-insensitively) and same type: counts add up, e.g. a
                // tag with 2 files followed by one with 3 leaves 5 files and two list entries.
                tag.setFileCount(tag.getFileCount() + t.getFileCount());
                contents.add(content);
                titles.add(title);
            } else {
                // A different app or type discards the earlier entries, so the batch only ever
                // describes the latest run of events.
                clear();
                tag = t;
                type = n;
                contents.add(content);
                titles.add(title);
            }
        }

        /**
         * Joins the contents newest first, each followed by a space: contents ["a", "b"] yields "b
         * a ".
         */
        public String getContentSummary() {
            int size = contents.size();
            StringBuilder sb = new StringBuilder();
            int i = 0;

            for (; i != size; i++) {
                sb.append(contents.get(size - (i + 1)));
                sb.append(" ");
            }

            return sb.toString();
        }
    }

    public static synchronized void notifyAppTag(Context context, AppTag tag, String filePath, String title, NotificationType type) {
        // Cancels before checking the switch and permission, so turning notifications off still
        // clears a file notification that is already shown.
        cancelChannel(context, CHANNEL_FILE);

        if (!AppPreferences.isNotifycationSwitch()) {
            return;
        }

        if (!canPostNotifications(context)) {
            return;
        }

        // By position, filePath fills the batch's titles list and title fills its contents list.
        batch.add(tag, filePath, title, type);

		if (type == NotificationType.WEIXIN_TEMP_VIDEO) {
			NotificationHelper.reportStatistic("wechat_video", filePath, title);
		} else {
			NotificationHelper.reportStatistic(FileUtils.pickLocalizedValue(tag.getAppName()), filePath, title);
		}
        // Rebuilds the single file-channel notification from the whole batch, replacing the
        // earlier one.
        postBatch(context, batch);
    }

    public static synchronized void notifyPrivateFolder(Context context) {
        // The notify time is stored before the permission check, so it changes even when nothing
        // is posted.
        AppPreferences.setPrivateFolderNotifyTime(System.currentTimeMillis());
        cancelChannel(context, CHANNEL_PRIVATE_FOLDER);
        if (!canPostNotifications(context)) {
            return;
        }
        // The "new" flag is cleared only once posting is allowed.
        AppPreferences.setPrivateFolderSwitchNew(false);
        String title = context.getString(R.string.notify_private_folder_title);
        String content = context.getString(R.string.notify_private_folder_msg);
        // This intent carries no unique action, so later calls reuse the same PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pit = PendingIntent.getActivity(context, 0, FileExplorerActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(context, R.mipmap.icon, null, title,
            content, title,
            pit,
            null, null,
            null, null, true, true, CHANNEL_PRIVATE_FOLDER);
    }
    
    public static synchronized void notifyExpiredVideos(Context context, int number) {
        cancelChannel(context, CHANNEL_EXPIRE);

        if (!AppPreferences.isWechatTempVideoSwitch()) {
            return;
        }

        if (!canPostNotifications(context)) {
            return;
        }
        
        // number both picks the plural form and fills the format argument, e.g. 1 selects the
        // singular string.
        String title = context.getResources().
                getQuantityString(R.plurals.file_notify_title_wechat_video_expire, number, number);
        String content = context.getString(R.string.notification_content_hint);

        NotificationHelper.reportStatistic("wechat_expired_video", "", "");

        Intent intent = AppTagActivity.createExpireIntent(context, "notification");
        // A time-based action makes this Intent differ under filterEquals, so each post gets its
        // own PendingIntent instead of updating an earlier one with request code 0.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(context, R.mipmap.icon, null, title,
                content, title,
                pit,
                null, null,
                null, null, true, true, CHANNEL_EXPIRE);
    }

    public static synchronized void notifyPush(Context context, String title, String content, Intent intent, boolean clearFlag) {
        cancelChannel(context, CHANNEL_PUSH);

        // Lacking permission stops the post only when the title is empty; otherwise it proceeds,
        // and postNotification still drops an empty title.
        if (!canPostNotifications(context)) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
        }

        // Analytics is sent only when clearFlag is false.
        if (!clearFlag) {
            NotificationHelper.reportStatistic("push", "", "");
        }

        // postNotification returns without posting on null content, so null is turned into an
        // empty string.
        if (content == null) {
            content = "";
        }

        PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(context, R.mipmap.icon, null, title,
                content, title,
                pit,
                null, null,
                null, null, true, true, CHANNEL_PUSH);
    }

    public static synchronized void notifyPushMessage(Context context, PushNotification pushNotification, PushLinkInfo pushLinkInfo) {
        cancelChannel(context, CHANNEL_PUSH);

        // Returns only when posting is disallowed and the locale is not Chinese; with a Chinese
        // locale it posts regardless of the permission result.
        if (!canPostNotifications(context) && !FileFilterUtil.isChineseLocale()) {
            return;
        }

        if (pushNotification == null || TextUtils.isEmpty(pushNotification.getTitle())) {
            return;
        }

        String title = pushNotification.getTitle();
        String content = TextUtils.isEmpty(pushNotification.getContent()) ? "" : pushNotification.getContent();

        NotificationHelper.reportStatistic("push", "", "");

        Intent intent = null;
        // A playable link needs both a URL and a gcid; otherwise the activity is opened with no
        // URI and empty title and gcid.
        if(pushLinkInfo != null && !TextUtils.isEmpty(pushLinkInfo.getUrl()) && !TextUtils.isEmpty(pushLinkInfo.getGcid())) {
            intent = FullScreenActivity.createIntent(
                    context,
                    Uri.parse(pushLinkInfo.getUrl()),
                    pushLinkInfo.getTitle(),
                    pushLinkInfo.getGcid()
            );
        } else {
            intent = FullScreenActivity.createIntent(
                    context,
                    null,
                    "",
                    ""
            );
        }
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        postNotification(context, R.mipmap.icon, null, title,
                content, title,
                pit,
                null, null,
                null, null, true, true, CHANNEL_PUSH);
    }


    /**
     * Requires batch.tag to be set, which holds after any add; both branches post to CHANNEL_FILE
     * with sound and vibration off.
     */
    private static void postBatch(Context context, NotificationBatch batch) {
        switch (batch.type) {
            case NORMAL:
                // The NORMAL title takes the count twice in effect: once to choose the plural form
                // and once as a format argument, followed by the localized app name.
                String appName = FileUtils.pickLocalizedValue(batch.tag.getAppName());
                int num = batch.tag.getFileCount();
                String title = context.getResources().
                        getQuantityString(R.plurals.file_notify_title, num, num, appName);
                String content = context.getString(R.string.notification_content_hint);
                // The cast holds because titles is created as an ArrayList; the type's ordinal
                // lets the activity know which kind of batch opened it.
                Intent intent = AppTagActivity.createNotificationIntent(context,
                        batch.tag, "notification", batch.type.ordinal(), (ArrayList<String>) batch.titles);
                intent.setAction(String.valueOf(System.currentTimeMillis()));
                PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                postNotification(context, R.mipmap.icon, null, title,
                        content, title,
                        pit,
                        null, null,
                        null, null, false, false, CHANNEL_FILE);
                break;
                
            case WEIXIN_TEMP_VIDEO:
                int videoNum = batch.tag.getFileCount();
                String videoTitle = context.getResources().
                        getQuantityString(R.plurals.file_notify_title_wechat_video, videoNum, videoNum);
                String videoContent = context.getString(R.string.notification_content_hint);

                Intent videoIntent = AppTagActivity.createNotificationIntent(context,
                        batch.tag, "notification", batch.type.ordinal(), (ArrayList<String>) batch.titles);
                videoIntent.setAction(String.valueOf(System.currentTimeMillis()));
                PendingIntent videoPit = PendingIntent.getActivity(context, 0, videoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                postNotification(context, R.mipmap.icon, null, videoTitle,
                        videoContent, videoTitle,
                        videoPit,
                        null, null,
                        null, null, false, false, CHANNEL_FILE);
                break;
        }
    }

    /**
     * Replaces the batch with an empty one, so the next notifyAppTag starts a new group instead of
     * merging.
     */
    public static synchronized void resetBatch() {
        batch = NotificationBatch.create();
    }

    /**
     * Common builder for every notification kind; the two optional actions are added only when
     * both their title and PendingIntent are present.
     */
    private static void postNotification(Context context, int icon, Bitmap largeIcon, String title, String content,
            String ticker, PendingIntent pit,
            String actionTitle1, PendingIntent actionProc1,
            String actionTitle2, PendingIntent actionProc2,
            boolean sound, boolean vibrate, String channelId) {
        // Non-positive resource ids fall back to the app icon, which also serves as the large icon
        // source below.
        if (icon <= 0) {
            icon = R.mipmap.icon;
        }

        // Posting nothing on an empty title or null content; an empty content string is still
        // accepted.
        if (TextUtils.isEmpty(title) || content == null) {
            return;
        }

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context);
        // Sound and vibration flags are OR-ed into one defaults bitmask, e.g. both true gives
        // DEFAULT_SOUND | DEFAULT_VIBRATE.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        mNotifyBuilder.setDefaults(defaults);
        mNotifyBuilder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= 21) {
            mNotifyBuilder.setColor(Color.argb(255, 35, 117, 245));
        }
        mNotifyBuilder.setSmallIcon(getSmallIcon());
        // Without a supplied bitmap the large icon is decoded from the icon resource; if decoding
        // yields null, no large icon is set.
        if (largeIcon == null) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        }
        
        if (largeIcon != null) {
            mNotifyBuilder.setLargeIcon(largeIcon);
        }
        
        mNotifyBuilder.setContentText((CharSequence) content);
        mNotifyBuilder.setContentTitle((CharSequence) title);
        mNotifyBuilder.setTicker(ticker);
        mNotifyBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        // BigTextStyle shows the full content and title when the notification is expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        style.setBigContentTitle(title);
        mNotifyBuilder.setStyle(style);
        
        if (pit != null) {
            mNotifyBuilder.setContentIntent(pit);
        }

        if (!TextUtils.isEmpty(actionTitle1) && actionProc1 != null) {
            mNotifyBuilder.addAction(R.drawable.empty_icon, actionTitle1, actionProc1);
        }

        if (!TextUtils.isEmpty(actionTitle2) && actionProc2 != null) {
            mNotifyBuilder.addAction(R.drawable.empty_icon, actionTitle2, actionProc2);
        }
        // Auto-cancel removes the notification from the shade once it is tapped.
        mNotifyBuilder.setAutoCancel(true);
        Notification notification = mNotifyBuilder.build();

        postToChannel(context, notification, channelId);
    }
    

    /**
     * From API 21 the system draws the small icon from its alpha channel only, so a silhouette
     * resource is chosen there.
     */
    private static int getSmallIcon() {
        boolean version = Build.VERSION.SDK_INT >= 21;
        if (version) {
            return R.mipmap.small_icon_silhouette;
        } else {
            return R.mipmap.small_icon;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void postToChannel(Context context, Notification notification, String channelId) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty channel falls back to CHANNEL_FILE, so such posts replace the file
        // notification.
        if (TextUtils.isEmpty(channelId)) {
            channelId = CHANNEL_FILE;
        }
        // The tag plus id 0 identifies the notification; below that level the channel string's
        // hash code is used as the id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            notificationManager.notify(channelId, 0, notification);
        } else {
            notificationManager.notify(channelId.hashCode(), notification);
        }
    }

    public static void cancelFileNotifications(Context context) {
        cancelChannel(context, CHANNEL_FILE);
    }

    public static void cancelExpireAndPrivate(Context context) {
        cancelChannel(context, CHANNEL_EXPIRE);
        cancelChannel(context, CHANNEL_PRIVATE_FOLDER);
    }

    /**
     * Uses the same tag and id 0, or the same hash code, as postToChannel, so it removes exactly
     * the notification last posted on that channel.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancelChannel(Context context, String channelId) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            notificationManager.cancel(channelId, 0);
        } else {
            notificationManager.cancel(channelId.hashCode());
        }
    }

    /**
     * Removes every notification this app has posted, whatever its channel.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Queries AppOpsManager by reflection whether the app may post notifications
    public static boolean canPostNotifications(Context context) {
        // Stays false if any reflective step throws, so a failed lookup on API 19+ counts as not
        // allowed.
        boolean beenToShow = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClass = Class.forName("android.app.AppOpsManager");
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
                Object value = opPostNotificationValue.get(Integer.class);
                // checkOpNoThrow returns 0 for MODE_ALLOWED; any other mode gives false.
                beenToShow = checkOpNoThrowMethod.invoke(context.getSystemService(Context.APP_OPS_SERVICE), value, uid, pkg).equals(0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } else {
            // Before API 19 there is no app-ops check, so posting is always considered allowed.
            beenToShow = true;
        }
        return beenToShow;
    }
    
    private static void reportStatistic(String event, String filePath, String title) {
        // The size is the file's length at report time; for a path that names no existing file,
        // File.length returns 0.
        File file = new File(filePath);
        long size = file.length();
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", title);
        map.put("size", String.valueOf(size));
        
        JSONArray jsonArray = new JSONArray();
        // The event payload is a one-element JSON array holding an object with name and size.
        jsonArray.put(new JSONObject(map));
        String jsonString = jsonArray.toString();
        Analytics.report(new NoticeEvent(event, jsonString));
    }
}
