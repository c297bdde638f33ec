package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch on SearchActivity's tag list hides the keyboard; the list still handles the touch.
 */
class SearchActivityTouchListener implements View.OnTouchListener {
    final SearchActivity activity;

    SearchActivityTouchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
