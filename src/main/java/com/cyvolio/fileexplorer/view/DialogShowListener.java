/*
 * Once TextInputDialog is shown, replaces the handling of its OK (-1) and cancel (-2) buttons with
 * ConfirmClickListener and DismissClickListener and installs the cancel listener.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final TextInputDialog dialog;

    DialogShowListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(-1).setOnClickListener(new ConfirmClickListener(this));
        this.dialog.getButton(-2).setOnClickListener(new DismissClickListener(this));
        this.dialog.setOnCancelListener(new DialogCancelListener(this));
    }
}
