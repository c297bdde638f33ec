package com.cyvolio.fileexplorer.view.search;

import android.view.View;

/**
 * The tool bar's home button acts as Back.
 */
class BackClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;

    BackClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
