/*
 * Click listener that finishes the email-setup activity it was built with, whichever view was
 * clicked; it keeps no other state.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final SetLockEmailActivity activity;

    FinishOnClickListener(SetLockEmailActivity setLockEmailActivity) {
        this.activity = setLockEmailActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View param) {
        this.activity.finish();
    }
}
