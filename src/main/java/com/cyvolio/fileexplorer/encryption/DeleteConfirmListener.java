/*
 * Dialog click handler that starts FileEncryptor.deleteFilesAsync with the stored context, files
 * and hub for any button, since which is not checked.
 */
package com.cyvolio.fileexplorer.encryption;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;

import java.util.ArrayList;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final ArrayList files;
    final FileViewInteractionHub callback;

    DeleteConfirmListener(Context context, ArrayList files, FileViewInteractionHub callback) {
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileEncryptor.deleteFilesAsync(context, files, callback);
    }
}
