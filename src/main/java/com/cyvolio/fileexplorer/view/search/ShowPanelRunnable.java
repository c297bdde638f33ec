package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * While the hint panel is still up, opens the keyboard on the search box.
 */
class ShowPanelRunnable implements Runnable {
    final SearchResultFragment fragment;

    ShowPanelRunnable(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.viewCreated.get() && fragment.isShowingHint()) {
            InputMethodManager imm = (InputMethodManager) fragment.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fragment.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
