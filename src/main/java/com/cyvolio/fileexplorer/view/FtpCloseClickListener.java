/*
 * Click listener that finishes FtpServerControlActivity on any click; it never inspects the
 * clicked view.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class FtpCloseClickListener implements View.OnClickListener {
    final FtpServerControlActivity activity;

    FtpCloseClickListener(FtpServerControlActivity ftpServerControlActivity) {
        this.activity = ftpServerControlActivity;
    }

    public void onClick(View v) {
        activity.finish();
    }
};
