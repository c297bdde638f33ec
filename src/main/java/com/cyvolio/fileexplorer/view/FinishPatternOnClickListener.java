/*
 * Click listener that finishes the lock-pattern activity it holds, whichever view was clicked. It
 * keeps no state besides that activity.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FinishPatternOnClickListener implements View.OnClickListener {
    final SimpleLockPatternActivity activity;

    FinishPatternOnClickListener(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View param) {
        this.activity.finish();
    }
}
