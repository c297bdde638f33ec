/*
 * Hides the search keyboard through its fragment on every touch event it receives.
 */
package com.cyvolio.fileexplorer.view.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the empty-result view hides the keyboard.
 */
class InputTouchListener implements View.OnTouchListener {
    final SearchResultFragment fragment;

    InputTouchListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideSearchKeyboard();
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }
}
