/*
 * Cancels tagged notifications after a delay. It posts a message to a main-thread Handler, using
 * the tag's hash as the message code and the tag as its payload. When the message fires, the
 * handler calls NotifyUtils.cancel with the application context. Calling again for the same tag
 * replaces the pending message, which pushes the dismissal back.
 */
package com.cyvolio.fileexplorer.monitor.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.fileexplorer.FileExplorerApplication;

/**
 * 管理并自动移除消息通知的类
 *
 */
public class AutoDismissManager {

    private static final String TAG = AutoDismissManager.class.getSimpleName();

    private static AutoDismissManager sInstance;

    private Context mContext;

    /**
     * Bound to the main looper, so the cancel runs on the main thread whichever thread called
     * dismissDelayed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String tag = (String) msg.obj;
            
            if (tag != null) {
                NotifyUtils.cancel(mContext, tag);
            }
        }
    };

    public static synchronized AutoDismissManager getInstance() {
        if (sInstance == null) {
            sInstance = new AutoDismissManager();
        }
        return sInstance;
    }

    private AutoDismissManager() {
        // The application instance must already exist when getInstance is first called, since the
        // context is taken from it here.
        mContext = FileExplorerApplication.getInstance().getApplicationContext();
    }

    /**
     * 某段时间后取消该消息通知
     * @param tag 通知的标签
     * @param delayMillis 取消的延迟时间，单位是毫秒
     */
    public void dismissDelayed(String tag, long delayMillis) {
        
        if (tag != null) {
            int what = tag.hashCode();
            
            // For example, dismissDelayed("ScreenShots", 3000) followed one second later by the
            // same call removes the first message, so the notification is cancelled at 4000 ms
            // instead of 3000 ms.
            if (mHandler.hasMessages(what)) {
                mHandler.removeMessages(what);
            }
            
            Message msg = mHandler.obtainMessage(what, tag);
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }
}
