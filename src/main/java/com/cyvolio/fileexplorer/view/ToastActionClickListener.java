/*
 * Forwards a click on ToastTextView's action to its clickListener, read at click time, and does
 * nothing when none is set.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class ToastActionClickListener implements View.OnClickListener {
    final ToastTextView view;

    ToastActionClickListener(ToastTextView view) {
        this.view = view;
    }

    public void onClick(View v) {
        if (this.view.clickListener != null) {
            this.view.clickListener.onClick(v);
        }
    }
}
