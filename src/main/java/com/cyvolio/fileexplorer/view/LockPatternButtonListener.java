/*
 * Click handler that calls SimpleLockPatternActivity.resetPattern, whichever view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class LockPatternButtonListener implements View.OnClickListener {
    final SimpleLockPatternActivity activity;

    LockPatternButtonListener(SimpleLockPatternActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.resetPattern();
    }
}
