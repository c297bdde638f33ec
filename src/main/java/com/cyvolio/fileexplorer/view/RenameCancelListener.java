/*
 * Cancel handler for the extension warning: refills the rename field with the original name and
 * its base part selected, leaving the rename dialog open.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener dialog;

    RenameCancelListener(ConfirmClickListener confirmListener) {
        this.dialog = confirmListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dialog.dialog.initEditText();
    }
}
