/*
 * OK-button handler for TextInputDialog that warns before an extension change and otherwise passes
 * the name to the validator.
 */
package com.cyvolio.fileexplorer.view;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.fileexplorer.R;

class ConfirmClickListener implements View.OnClickListener {
    final DialogShowListener dialog;

    ConfirmClickListener(DialogShowListener showListener) {
        this.dialog = showListener;
    }

    public void onClick(View v) {
        String newName = this.dialog.dialog.editText.getText().toString();
        int oldPos = this.dialog.dialog.fileName.lastIndexOf('.');
        int newPos = newName.lastIndexOf('.');
        // Warns only if enabled, the name is non-empty and the old name has a dot past index 0:
        // photo.jpg to photo.png or photo warns, photo.jpg to photo.JPG does not, and .nomedia
        // never does.
        if (this.dialog.dialog.extensionWarning && !TextUtils.isEmpty(newName) && oldPos > 0 && (newPos == -1 || !this.dialog.dialog.fileName.substring(oldPos).equalsIgnoreCase(newName.substring(newPos)))) {
            new BaseAlertDialog.AlertDialogBuilder(this.dialog.dialog.context).setMessage(this.dialog.dialog.context.getString(R.string.rename_alert)).setPositiveButton(R.string.confirm, new RenameConfirmListener(this, newName)).setNegativeButton(R.string.cancel, new RenameCancelListener(this)).create().show();
        } else if (this.dialog.dialog.validator.onConfirm(newName)) {
            this.dialog.dialog.dismiss();
            this.dialog.dialog.hideKeyboardDelayed();
        } else {
            // Rejected: the field is refilled with the original name.
            this.dialog.dialog.initEditText();
            this.dialog.dialog.hideKeyboardDelayed();
        }
    }
}
