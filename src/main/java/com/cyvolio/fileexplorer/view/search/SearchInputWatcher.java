package com.cyvolio.fileexplorer.view.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches SearchActivity's box. That screen searches on the keyboard's search action
 * (SearchEditorActionListener2), so typing alone starts nothing.
 */
class SearchInputWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchInputWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
