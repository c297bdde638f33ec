/*
 * Click handler that hides the ToastTextView's text through hideText, whichever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class ToastDismissClickListener implements View.OnClickListener {
    final ToastTextView view;

    ToastDismissClickListener(ToastTextView view) {
        this.view = view;
    }

    public void onClick(View v) {
        this.view.hideText();
    }
}
