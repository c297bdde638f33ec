/*
 * Runs archive extraction off the main thread and turns its integer result code into UI feedback.
 * onPreExecute shows an indeterminate progress indicator when the context is an Activity. During
 * extraction a listener calls reportProgress, and updateProgress routes those values to the shared
 * progress singleton. On finish the archive helper's stored path is read and then cleared, and the
 * operation listener is notified. A result of -3 opens a password dialog whose callbacks either
 * restart decompression with the saved path or clear it on cancel.
 */
package com.cyvolio.fileexplorer.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.TextInputDialog;

/**
 * Handles the asynchronous background decompression.
 */
class DecompressTask extends AsyncTask<Object, Long, Integer> {
    final FileOperation operation;
    final String archivePath;
    final String password;

    DecompressTask(FileOperation operation, String archivePath, String password) {
        this.operation = operation;
        this.archivePath = archivePath;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return decompress(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        onDecompressFinished(integer);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        // The progress indicator needs an Activity, so with any other context type extraction runs
        // without one.
        Context ctx = operation.context;
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            FileOperationProgress.getInstance().showIndeterminateProgress(ctx.getString(R.string.operation_decompressing), activity);
        }
    }

    // Exposes publishProgress to the progress listener.
    void reportProgress(Long... values) {
        publishProgress(values);
    }

    /**
     * extractArchive returns 0 on success or a negative code that onDecompressFinished interprets;
     * progress flows back through a listener bound to this task.
     */
    protected Integer decompress(Object... params) {
        int result = ArchiveHelper.getInstance().extractArchive(archivePath, password, new DecompressProgressListener(this));
        try {
            // A 200 ms pause delays delivery of the result; an interruption only prints the stack
            // trace and the extraction result is still returned.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void updateProgress(Long... values) {
        // A completed value of 0 is taken as the initial report carrying the total, any other
        // report adds its completed value as done bytes: (0, 5000) sets the total to 5000, then
        // (1200, 5000) adds 1200.
        if (values[0] == 0L) {
            FileOperationProgress.getInstance().setTotalSize(values[1]);
        } else {
            FileOperationProgress.getInstance().addDoneBytes(values[0]);
        }
    }

    protected void onDecompressFinished(Integer result) {
        Context context = operation.context;
        // The stored path is captured before it is cleared so that a password retry can restore
        // it.
        String path = ArchiveHelper.getInstance().getPath();
        ArchiveHelper.getInstance().setPath(null);
        if (operation.listener != null) {
            // The listener receives the current progress whatever the result, but onComplete only
            // for result 0; progress is reset to 0 afterwards.
            operation.listener.onProgress(operation.progress);
            if (result == 0) {
                operation.listener.onComplete(archivePath, true);
            }
        }
        operation.progress = 0;
        if (result == 0) {
            Toast.makeText(context, R.string.decompress_success, 0).show();
        } else if (result == -1) {
            Toast.makeText(context, R.string.decompress_fail, 0).show();
        } else if (result == -2) {
            Toast.makeText(context, R.string.decompress_destination_error, 0).show();
        } else if (result == -3) {
            // For -3 the message reports a wrong password when one was supplied, otherwise it asks
            // for one.
            String title = context.getString(R.string.decompress_title);
            String msg = context.getString(!TextUtils.isEmpty(password) ? R.string.decompress_password_error : R.string.decompress_input_password);
            // The confirm callback keeps the path captured above, because the helper's copy has
            // just been cleared.
            TextInputDialog dialog = new TextInputDialog(context, title, msg, "", new PasswordInputCallback(this, path));
            dialog.setCancelListener(new PasswordCancelCallback(this));
            // The dialog stays open on confirm so that an empty entry, which the callback rejects,
            // does not close it.
            dialog.setDismissOnConfirm(false);
            dialog.show();
        } else if (result == -5) {
            FileUtils.showNoSpaceWarning(context);
        } else if (result == -4) {
            Toast.makeText(context, R.string.decompress_encrypted_rar_not_supported, 0).show();
        } else if (result == -6) {
            // Cancellation is only logged, and codes other than those listed get no feedback at
            // all.
            Logger2.logInfo("FileOperation", context.getString(R.string.cancelled_by_user));
        }
    }
}
