/*
 * Deletes network files one by one on a background thread, feeding each file's size into the
 * shared FileOperationProgress so progress follows bytes done. The total size is set before the
 * loop and the tip shows before execution. Afterwards the hub's list is refreshed, with an alert
 * only if some deletion failed. The file list comes from the DeleteConfirmListener that created
 * the task.
 */
package com.cyvolio.fileexplorer.controller;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.smb.SmbFileOperations;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

import java.util.Iterator;

class DeleteFilesTask extends AsyncTask<Object, Long, Boolean> {
    final DeleteConfirmListener dialogListener;

    DeleteFilesTask(DeleteConfirmListener deleteConfirmListener) {
        this.dialogListener = deleteConfirmListener;
    }

    @Override
    protected void onPreExecute() {
        this.dialogListener.hub.showTip(R.string.operation_deleting);
    }

    @Override
    protected void onProgressUpdate(Long... progresses) {
        removeDeleted(progresses);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        showDeleteResult( success);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return deleteFiles(params);
    }

    protected Boolean deleteFiles(Object... params) {
        boolean success = true;
         // The total must be set before any progress is published, so done bytes are measured
         // against it.
         long size = FileOperationProgress.getInstance().computeNetworkSize( this.dialogListener.files);
        FileOperationProgress.getInstance().setTotalSize(size);
        Iterator it = this.dialogListener.files.iterator();
        while (it.hasNext()) {
            FileInfo file = (FileInfo) it.next();
            // After one deletion fails, success stays false and the && skips deleteSmbFile, so
            // later files are not attempted.
            if (success && SmbFileOperations.deleteSmbFile(file.path)) {
                success = true;
            } else {
                success = false;
            }
            // Progress is published even for failed or skipped files, so the done bytes still
            // reach the computed total.
            publishProgress(new Long[]{file.size});
        }
        return success;
    }

    protected void removeDeleted(Long... progresses) {
        // Runs on the UI thread; each publish sends exactly one size, so only the first value is
        // read.
        FileOperationProgress.getInstance().addDoneBytes(progresses[0]);
    }

    protected void showDeleteResult( Boolean success) {
        // The list is read again, which also ends the selection mode, whether or not deletion
        // succeeded. The alert appears only on failure.
        this.dialogListener.hub.refreshList();
         if (!success) {
            new BaseAlertDialog.AlertDialogBuilder(this.dialogListener.hub.context)
            .setMessage(this.dialogListener.hub.context.getString(R.string.delete_file_error)).setPositiveButton(R.string.confirm, null).create()
            .show();
        }
    }
}
