/*
 * A Handler bound to the supplied looper that reads each message's obj as a notification channel
 * string and cancels that channel through NotificationHelper; messages whose obj is null are
 * ignored.
 */
package com.cyvolio.fileexplorer.monitor.notify2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CancelHandler extends Handler {
    final CancelScheduler scheduler;

    CancelHandler(CancelScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public void handleMessage(Message m) {
        String tag = (String) m.obj;
        if (tag != null) {
            NotificationHelper.cancelChannel(scheduler.context, tag);
        }
    }
}
