/*
 * Checks TextInputDialog's name field on each edit: a name that FileNameUtils reports as too long
 * sets an error on the field and disables OK, and a valid name clears both.
 */
package com.cyvolio.fileexplorer.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileNameUtils;

class FileNameWatcher implements TextWatcher {
    final TextInputDialog dialog;

    FileNameWatcher(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean tooLong = FileNameUtils.isTooLong(s);
        if (tooLong) {
            this.dialog.editText.setError(this.dialog.context.getString(R.string.error_filename_too_long));
        } else {
            this.dialog.editText.setError(null);
        }
        // Button -1 is the OK button set up in TextInputDialog.onCreate; it is enabled again as
        // soon as the text is short enough.
        this.dialog.getButton(-1).setEnabled(!tooLong);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
