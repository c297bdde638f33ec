/*
 * Accepts an extension change after the warning: the name goes to the validator, and the rename
 * dialog closes if the validator accepts it or refills its field if not.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmClickListener dialog;
    final String newName;

    RenameConfirmListener(ConfirmClickListener confirmListener, String str) {
        this.dialog = confirmListener;
        this.newName = str;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.dialog.dialog.validator.onConfirm(this.newName)) {
            // Unlike the ConfirmClickListener path, no delayed keyboard hide follows this
            // dismissal.
            this.dialog.dialog.dialog.dismiss();
        } else {
            this.dialog.dialog.dialog.initEditText();
        }
    }
}
