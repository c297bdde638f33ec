package com.cyvolio.fileexplorer.view.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action on SearchActivity's box searches the typed text by file name.
 */
class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;
        SearchActivity.dispatchSearch(v.getText().toString(), SearchType.FileName);
        return true;
    }
}
