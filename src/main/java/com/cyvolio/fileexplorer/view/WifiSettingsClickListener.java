/*
 * Click listener that opens the system Wi-Fi settings screen from FtpServerControlActivity.
 */
package com.cyvolio.fileexplorer.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final FtpServerControlActivity activity;

    WifiSettingsClickListener(FtpServerControlActivity ftpServerControlActivity) {
        activity = ftpServerControlActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.logger.showMessage(e.getMessage());
        }
    }
}
