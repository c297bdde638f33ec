/*
 * Click listener that opens the FtpServerControlPreference screen with an explicit intent, started
 * from FtpServerControlActivity.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.View;

class FtpSettingsClickListener implements View.OnClickListener {
    final FtpServerControlActivity activity;

    FtpSettingsClickListener(FtpServerControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FtpServerControlPreference.class);
        activity.startActivity(intent);
    }
}
