/*
 * Runnable that calls ToastTextView.hideText, so the hide can be posted to run later.
 */
package com.cyvolio.fileexplorer.view;

class ToastDismissRunnable implements Runnable {
    final ToastTextView view;

    ToastDismissRunnable(ToastTextView view) {
        this.view = view;
    }

    public void run() {
        this.view.hideText();
    }
}
