/*
 * Reacts to each edit of the search input by starting a search or returning to the hint panel. It
 * compares the trimmed text with the fragment's lastSearchText, so an unchanged keyword triggers
 * nothing. Clearing the text resets the fragment's keyword state.
 */
package com.cyvolio.fileexplorer.view.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final SearchResultFragment fragment;
    SearchTextWatcher(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = s.toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // Only a new trimmed keyword triggers work; adding a trailing space, for example,
            // leaves it unchanged.
            if (!fragment.lastSearchText.equals(keyword)) {

                // On the hint panel the fragment's current type is kept; once results are showing,
                // typing always searches by file name.
                if (fragment.isShowingHint()) {
                    fragment.postSearch(keyword, fragment.searchType, false);
                } else {
                    fragment.searchByText(keyword, false);
                }

                fragment.lastSearchText = keyword;
                // Scrolls back to the first row, since the new keyword's results will replace the
                // list.
                fragment.resultListView.setSelection(0);
            }
        } else {
            // Text made only of whitespace trims to empty; this call passes that empty keyword,
            // which postSearch rejects with the hint toast.
            if (s.length() != 0)
                fragment.searchByText(keyword, false);
            fragment.setPageState(SearchResultFragment.PageState.SHOW_SEARCH_HINT);

            // Clearing lastSearchText lets the same keyword search again when it is retyped;
            // setSearchParams then sends the empty keyword to the host.
            fragment.lastSearchText = "";
            fragment.setSearchParams(keyword, SearchType.FileName);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
