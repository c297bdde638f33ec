/*
 * Click handler that finishes ViewLargeActivity, whichever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ViewLargeActivity activity;

    FinishClickListener(ViewLargeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
