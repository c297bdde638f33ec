/*
 * Broadcast receiver for FtpServerControlActivity that logs each broadcast it gets at debug level
 * and refreshes the server state; it never reads the intent's contents.
 */
package com.cyvolio.fileexplorer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class WifiStatusReceiver extends BroadcastReceiver {
    final FtpServerControlActivity activity;

    WifiStatusReceiver(FtpServerControlActivity activity) {
        this.activity = activity;
    }

    /**
     * Invoked when a wifi status broadcast is received; refreshes the server state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logger.log(Log.DEBUG, "Wifi status broadcast received");
        activity.refreshServerState();
    }

}
