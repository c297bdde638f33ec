package com.cyvolio.fileexplorer.view.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the result list hides the keyboard; the list still handles the touch.
 */
class PanelTouchListener implements View.OnTouchListener {
    final SearchResultFragment fragment;

    PanelTouchListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideSearchKeyboard();
        return false;
    }
}
