/*
 * Moves a private data directory to a new location while an indeterminate progress dialog is
 * shown. computeFileSize runs in the background before moveFile, which then adds done bytes to the
 * same FileOperationProgress. Afterwards the dialog is dismissed and a toast is shown, whatever
 * moveFile returned.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;

import java.io.File;

final class PrivateDataTransferTask extends AsyncTask<Void, Void, Void> {
    final Activity activity;
    final File sourceDir;
    final String targetPath;

    PrivateDataTransferTask(Activity activity, File sourceDir, String targetPath) {
        this.activity = activity;
        this.sourceDir = sourceDir;
        this.targetPath = targetPath;
    }

    @Override
    protected void onPreExecute() {
        // show dialog
        FileOperationProgress.getInstance().showIndeterminateProgress(activity.getString(R.string.transfer_private_data), activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // compute total size
        FileOperationProgress.getInstance().computeFileSize(sourceDir);
        // move data to new dir
        EncryptedFileUtils.moveFile(activity, sourceDir, new File(targetPath));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        FileOperationProgress.getInstance().dismissProgress();
        Toast.makeText(activity, R.string.transfer_done, Toast.LENGTH_SHORT).show();
    }
}
