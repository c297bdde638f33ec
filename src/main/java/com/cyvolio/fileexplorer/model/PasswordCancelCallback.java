/*
 * When the password dialog is cancelled, clears the archive helper's stored path and reports the
 * current progress to the operation listener, if one is set.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.view.TextInputDialog;

class PasswordCancelCallback implements TextInputDialog.CancelCallback {
    final DecompressTask task;

    PasswordCancelCallback(DecompressTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled() {
        ArchiveHelper.getInstance().setPath(null);
        if (task.operation.listener != null) {
            task.operation.listener.onProgress(task.operation.progress);
        }
    }
}
