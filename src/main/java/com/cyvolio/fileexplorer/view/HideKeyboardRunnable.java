/*
 * Hides the soft keyboard for TextInputDialog; hideKeyboardDelayed posts it to run after a delay.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.fileexplorer.BaseActivity;

class HideKeyboardRunnable implements Runnable {
    final TextInputDialog dialog;

    HideKeyboardRunnable(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) this.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a BaseActivity context can supply the focused view whose window token is needed;
        // any other context, or no focused view, leaves the keyboard as it is.
        if (this.dialog.context instanceof BaseActivity) {
            View focus = ((BaseActivity) this.dialog.context).getCurrentFocus();
            if (focus != null) {
                // Flag 2 is HIDE_NOT_ALWAYS.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
            }
        }
    }
}
