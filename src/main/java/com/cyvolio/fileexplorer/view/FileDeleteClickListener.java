/*
 * Dialog click handler for ViewLargeActivity that deletes the file at path and removes the current
 * image only when the delete reports success.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.smb.SmbFileOperations;

import java.io.File;

class FileDeleteClickListener implements DialogInterface.OnClickListener {
    final ViewLargeActivity activity;
    final String path;

    FileDeleteClickListener(ViewLargeActivity activity, String str) {
        this.activity = activity;
        this.path = str;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Paths starting with // go through SmbFileOperations; others use java.io.File, e.g.
        // //server/share/a.jpg versus /sdcard/a.jpg.
        if (this.path.startsWith("//")) {
            if (SmbFileOperations.deleteSmbFile(this.path)) {
                this.activity.removeCurrentImage();
            }
        } else if (new File(this.path).delete()) {
            this.activity.removeCurrentImage();
        }
    }
}
