/*
 * Singleton push channel over the MiPush client. start registers with the push service at most
 * once until stop, and only when running in the app's main process; it also installs the SDK
 * logger. PushReceiver delivers messages through dispatch, which forwards them to the single
 * listener set by PushDispatcher. stop unregisters, drops that listener and clears the started
 * flag, so a later start registers again.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.push.PushChannel;
import com.cyvolio.fileexplorer.push.PushListener;
import com.cyvolio.fileexplorer.push.PushMessage;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class XiaomiPushManager implements PushChannel{

    private static volatile XiaomiPushManager instance;
    /**
     * Holds the application context, so the singleton keeps no reference to an activity.
     */
    private Context context = FileExplorerApplication.getInstance().getApplicationContext();

    //开发者账号上注册的APP_ID
    public static final String APP_ID = "YOUR_APP_ID";

    //开发者账号上注册的APP_KEY
    public static final String APP_KEY = "YOUR_APP_KEY";

    private AtomicBoolean started = new AtomicBoolean(false);

    public static XiaomiPushManager getInstance(){
        if(instance == null) {
            synchronized (XiaomiPushManager.class){
                if(instance == null){
                    instance = new XiaomiPushManager();
                }
            }
        }
        return instance;

    }

    private XiaomiPushManager() {

    }

    public static final String TAG = XiaomiPushManager.class.getSimpleName();

    @Override
    public void start(){
        // getAndSet lets only the first caller since the last stop go on, even across threads.
        if(!started.getAndSet(true)){
            Logger2.log(TAG, "push registration!");
            // In any other process of the app the SDK is not registered, but the logger is still
            // installed.
            if (isMainProcess()) {
                MiPushClient.registerPush(context, APP_ID, APP_KEY);
            }
            Logger.setLogger(context, new XiaomiLogger(this));  //日志开关
        }
    }

    @Override
    public void stop() {
        MiPushClient.unregisterPush(context);
        // After stop, incoming messages are dropped until setListener is called again, and
        // PushDispatcher calls it only in its constructor.
        listener = null;
        started.set(false);
    }

    private PushListener listener;

    @Override
    public void setListener(PushListener stateListener) {
        this.listener = stateListener;
    }

    // 判断当前是否运行在主进程
    private boolean isMainProcess() {
        Context appContext = FileExplorerApplication.getInstance().getApplicationContext();
        ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = appContext.getPackageName();
        int myPid = android.os.Process.myPid();
        // A process matches only when both its pid equals this process and its name equals the
        // package name, so secondary processes, which carry other names, return false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void dispatch(PushMessage message) {
        if(listener != null){
            listener.onMessage(message);
        }
    }
}
