/*
 * Runs a search when the keyboard's search action fires on the input field: a blank entry only
 * hides the keyboard, and any other text starts a file-name search.
 */
package com.cyvolio.fileexplorer.view.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchResultFragment fragment;
    SearchEditorActionListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other actions leaves them to the default handling; returning true
        // below consumes the search action.
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;
        String keyWord = v.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord.trim())) {

            fragment.hideSearchKeyboard();

        } else {
            fragment.searchByText(keyWord, false);
        }
        return true;
    }
}
