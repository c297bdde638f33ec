/*
 * Exports selected files into path on a background thread behind an indeterminate progress, then
 * reports with a toast and a boolean callback. exportFiles sets the shared progress total from the
 * network size and passes each file's path with the target to FileEncryptor.decryptFileTo,
 * collecting what it returns. It also logs the file count and the elapsed time. showExportResult
 * picks the message by comparing the collected list with files and tells the listener whether the
 * list was empty.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.NavigationFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exports plain files to path through FileEncryptor.decryptFileTo. The result holds the paths that
 * failed.
 */
final class ExternalDecryptTask extends AsyncTask<Void, Void, List<String>> {
    /**
     * Elements are cast to FileInfo in the loop.
     */
    final ArrayList files;
    final Context context;
    final String path;
    private final FileEncryptor.BooleanCallback listener;

    ExternalDecryptTask(Context context, ArrayList files, String path, FileEncryptor.BooleanCallback listener) {
        super();
        this.context = context;
        this.files = files;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // context is cast to Activity, so this task needs an Activity as its context.
        FileOperationProgress.getInstance().showIndeterminateProgress(context.getString(R.string.decrypting), (Activity) context);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        return exportFiles(params);
    }

    protected List<String> exportFiles(Void... params) {
        long computeNetworkSize = FileOperationProgress.getInstance().computeNetworkSize(this.files);
        FileOperationProgress.getInstance().setTotalSize(computeNetworkSize);
        long currentTimeMillis = System.currentTimeMillis();
        List<String> arrayList = new ArrayList();
        Iterator it = this.files.iterator();
        Logger2.log(FileEncryptor.LOG_TAG, "decryption external ");
        // The loop has no cancellation check, so every file is processed.
        while (it.hasNext()) {
            FileInfo fileInfo = (FileInfo) it.next();
            Logger2.log(FileEncryptor.LOG_TAG, "" +files.size());
            arrayList.addAll(FileEncryptor.decryptFileTo(this.context, fileInfo.path, this.path));
        }
        Logger2.log(FileEncryptor.LOG_TAG, "done " + (System.currentTimeMillis() - currentTimeMillis));
        return arrayList;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        showExportResult(result);
    }

    protected void showExportResult(List<String> result) {
        FileOperationProgress.getInstance().dismissProgress();
        String string;
        // For example, 3 files with 1 returned path give partial_cancel_successful and 3 give
        // cancel_error. None gives cancel_success with the target's display name.
        if (result.isEmpty()) {
            string = String.format(context.getResources().getString(R.string.cancel_success), FileUtils.getDisplayName(context, path));
        } else if (result.size() != this.files.size()) {
            string = String.format(context.getResources().getString(R.string.partial_cancel_successful), FileUtils.getDisplayName(context, path));
        } else {
            string = context.getResources().getString(R.string.cancel_error);
        }
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
        if (this.listener != null) {
            // Only an empty result reports true and sets NavigationFragment.needsReload, and
            // needsReload is set only when a listener exists.
            if (result.isEmpty()) {
                this.listener.onResult(true);
                NavigationFragment.needsReload = true;
                return;
            }
            this.listener.onResult(false);
        }
    }
}
