/*
 * Shows the keyboard for searchInput as an implicit request, which the system may decline, for
 * instance when searchInput does not hold focus.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the keyboard on SearchActivity's box.
 */
class ShowInputRunnable implements Runnable {
    final SearchActivity activity;

    ShowInputRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
