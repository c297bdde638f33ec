/*
 * Runs when the decompress dialog is cancelled: for a path inside a /.safeboxofind folder, it
 * restores the file from the lock file that SafeBoxUtils derives from that path.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;

import java.io.File;

final class SafeBoxCancelListener implements DialogInterface.OnCancelListener {
    final String path;
    final Context context;

    SafeBoxCancelListener(String path, Context context) {
        this.path = path;
        this.context = context;
    }

    public void onCancel(DialogInterface dialog) {
        if (path.contains("/.safeboxofind")) {
            // The context must be an Activity, because it is cast here.
            FileEncryptor.restoreFromLockFile((Activity) context, new File(SafeBoxUtils.getLockPath(path)));
        }
    }
}
