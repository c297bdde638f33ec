/*
 * Each time it runs, requests focus for the searchInput field of the SearchActivity it was built
 * with.
 */
package com.cyvolio.fileexplorer.view.search;

/**
 * Puts the focus in SearchActivity's box.
 */
class FocusSearchRunnable implements Runnable {
    final SearchActivity activity;

    FocusSearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchInput.requestFocus();
    }
}
