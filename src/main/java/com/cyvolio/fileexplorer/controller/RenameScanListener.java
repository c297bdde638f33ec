/*
 * Once the media scanner finishes a renamed path, logs it and, only when the hub's mode is 1,
 * posts a list refresh to the activity's UI thread.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyvolio.fileexplorer.storage.Logger2;

class RenameScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final FileViewInteractionHub hub;

    RenameScanListener(FileViewInteractionHub fileViewInteractionHub) {
        this.hub = fileViewInteractionHub;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger2.error("FileViewInteractionHub", "Rename scan completed: " + path);
        // The hub's context must be an Activity for this cast.
        if (this.hub.mode == 1) {
            ((Activity) this.hub.context).runOnUiThread(new RenameScanRefreshRunnable(this));
        }
    }
}
