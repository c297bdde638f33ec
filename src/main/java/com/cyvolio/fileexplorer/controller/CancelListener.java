/*
 * Handles cancel in the progress dialog. It marks the owning FileOperationProgress cancelled,
 * dismisses its dialog, then passes the cancel on to the owner's listener if one is set.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.widget.CancelConfirmDialog;

class CancelListener implements CancelConfirmDialog.CancelCallback {
    final FileOperationProgress owner;

    CancelListener(FileOperationProgress owner) {
        this.owner = owner;
    }
    @Override
    public void onCancel() {
        owner.cancelled = true;
        owner.dismissProgress();
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
