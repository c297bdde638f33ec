/*
 * Ends SearchActivity when its tool bar's home button is tapped; the listener only holds the
 * activity and calls finish() on it.
 */
package com.cyvolio.fileexplorer.view.search;

import android.view.View;

/**
 * The tool bar's home button closes SearchActivity.
 */
class CloseClickListener implements View.OnClickListener {
    final SearchActivity activity;

    CloseClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
