/*
 * Cancel-button handler for TextInputDialog: dismisses it without calling the validator or the
 * CancelCallback, then hides the keyboard after a delay.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DialogShowListener dialog;

    DismissClickListener(DialogShowListener showListener) {
        this.dialog = showListener;
    }

    public void onClick(View v) {
        this.dialog.dialog.dismiss();
        this.dialog.dialog.hideKeyboardDelayed();
    }
}
