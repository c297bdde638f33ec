/*
 * Deletes private entries in the background, then reports failures and refreshes the hub's list.
 * deleteFiles sets the shared progress total and removes each entry through
 * EncryptedFileUtils.deleteEntry. It gathers the records in toDeleteFiles and drops them in one
 * PrivateFileDb.deleteFiles call at the end. The size of the returned list against files decides
 * the toast.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DeleteTask extends AsyncTask<Void, Void, List<String>> {
    final ArrayList files;
    final Context context;
    private final FileViewInteractionHub callback;

    DeleteTask(Context context, ArrayList files, FileViewInteractionHub callback) {
        super();
        this.context = context;
        this.files = files;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Progress needs an Activity, so from any other Context the task runs without a progress
        // dialog.
        if (context instanceof Activity) {
            FileOperationProgress.getInstance().showIndeterminateProgress(
                    context.getString(R.string.operation_deleting),
                    (Activity) context);
        }
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        return deleteFiles(params);
    }

    protected List<String> deleteFiles(Void... params) {
        long computeLocalSize = FileOperationProgress.getInstance().computeLocalSize(files);
        FileOperationProgress.getInstance().setTotalSize(computeLocalSize);
        List<String> arrayList = new ArrayList();
        List<PrivateFileInfo> toDeleteFiles = new ArrayList();
        Iterator it = this.files.iterator();

        while (it.hasNext()) {
            // On cancel, the loop stops and PrivateFileDb.deleteFiles below still runs for the
            // entries handled so far.
            if (FileOperationProgress.getInstance().isCancelled()) {
                break;
            }
            // The paths deleteEntry returns make up the result, and toDeleteFiles is passed along
            // to collect records to drop.
            arrayList.addAll(EncryptedFileUtils.deleteEntry(context, (PrivateFileInfo) it.next(), toDeleteFiles));
        }
        PrivateFileDb.deleteFiles(toDeleteFiles);
        return arrayList;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        showDeleteResult(result);
    }

    protected void showDeleteResult(List<String> result) {
        // resId stays -1 for a null or empty result, so a full success is silent. For example, 4
        // files and 1 returned path give partial_delete_failure, and 4 of 4 give delete_error.
        int resId = -1;
        FileOperationProgress.getInstance().dismissProgress();
        if (result != null && !result.isEmpty()) {
            if (result.size() != files.size()) {
                resId = R.string.partial_delete_failure;
            } else {
                resId = R.string.delete_error;
            }
        }
        if (resId > 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
        callback.refreshList();
    }
}
