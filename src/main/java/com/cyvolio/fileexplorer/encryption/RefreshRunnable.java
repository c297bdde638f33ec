/*
 * Refreshes the media store for the given activity. copyFile posts it to the UI thread when there
 * is too little space.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;

import com.cyvolio.fileexplorer.model.FileUtils;

final class RefreshRunnable implements Runnable {
    final Activity activity;

    RefreshRunnable(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        FileUtils.refreshMediaStore(activity);
    }
}
