/*
 * Click handler that finishes FeedbackActivity, whichever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackCloseListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
