/*
 * Confirm handler for a delete dialog: it deletes the file at the saved path and tells the hub's
 * listener when the delete worked.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final VideoInteractionHub hub;
    private final String path;

    DeleteConfirmListener(VideoInteractionHub videoInteractionHub, String path) {
        this.hub = videoInteractionHub;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(path);
        // The listener is told only when File.delete returns true; a failed delete sends no
        // callback.
        if (file.delete() && this.hub.listener != null) {
            this.hub.listener.onDeleted(path);
        }
    }
}
