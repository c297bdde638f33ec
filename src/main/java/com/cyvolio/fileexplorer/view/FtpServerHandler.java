/*
 * Handler for FtpServerControlActivity. Message 0 removes any other queued 0 messages and
 * refreshes the server state, message 1 only removes queued 1 messages, and it ignores other
 * codes.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Handler;
import android.os.Message;

class FtpServerHandler extends Handler {
    final FtpServerControlActivity activity;

    FtpServerHandler(FtpServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.removeMessages(0);
                activity.refreshServerState();
                break;
            case 1:
                this.removeMessages(1);
                break;
            default:
                break;
        }
    }
}
