/*
 * Delays the removal of a notification channel: a lazily created singleton queues a message on a
 * main-looper CancelHandler, which cancels the channel when the delay runs out. Scheduling the
 * same channel again drops the earlier pending message, so the countdown restarts from the latest
 * call.
 */
package com.cyvolio.fileexplorer.monitor.notify2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.fileexplorer.FileExplorerApplication;

public class CancelScheduler {
    private static final String TAG = CancelScheduler.class.getSimpleName();
    private static CancelScheduler instance = null;
    private Handler handler = new CancelHandler(this, Looper.getMainLooper());
    Context context = FileExplorerApplication.getInstance().getApplicationContext();

    public static synchronized CancelScheduler getInstance() {
        if (instance == null) {
            instance = new CancelScheduler();
        }
        return instance;
    }

    private CancelScheduler() {
    }
    
    public void scheduleCancel(String tag, long delay) {
        if (tag != null) {
            // The tag's hash code is the message's what value, so removeMessages drops earlier
            // cancels for this tag; tags with equal hash codes would share one token.
            int token = tag.hashCode();

            if (handler.hasMessages(token)) {
                handler.removeMessages(token);
            }

            Message message = handler.obtainMessage(token, tag);
            handler.sendMessageDelayed(message, delay);
        }
    }
}
