/*
 * Handles clicks on AppTagActivity's popup menu; only the monitor_setting item acts, opening
 * NotificationSettingActivity for the app name of the activity's appTag.
 */
package com.cyvolio.fileexplorer.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.monitor.setting.NotificationSettingActivity;

class AppTagMenuListener implements PopupMenu.OnMenuItemClickListener {
    final AppTagActivity activity;

    AppTagMenuListener(AppTagActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.monitor_setting) {
            NotificationSettingActivity.start(this.activity.getContext(), this.activity.appTag.getAppName());
        }
        // Returns true for every item, so the click counts as consumed even when no id matched.
        return true;
    }
}
