package com.cyvolio.fileexplorer.view.search;

/**
 * Puts the focus in the search box.
 */
class FocusInputRunnable implements Runnable {
    final SearchResultFragment fragment;

    FocusInputRunnable(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.searchEditText.requestFocus();
    }
}
