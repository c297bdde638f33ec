/*
 * Click listener that closes the given AppTagActivity by finishing it, whichever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class AppTagCloseListener implements View.OnClickListener {
    final AppTagActivity activity;

    AppTagCloseListener(AppTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
