/*
 * Handles a cancel of TextInputDialog: dismisses it, hides the keyboard after a delay, and then
 * notifies the CancelCallback if one is set.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogShowListener dialog;

    DialogCancelListener(DialogShowListener showListener) {
        this.dialog = showListener;
    }

    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dialog.dismiss();
        this.dialog.dialog.hideKeyboardDelayed();
        // The callback is optional; without one, cancelling only closes the dialog.
        if (this.dialog.dialog.cancelListener != null) {
            this.dialog.dialog.cancelListener.onCancelled();
        }
    }
}
