/*
 * Shows one switch for an app's new-file notifications, reading and writing the flag through the
 * shared AppScanConfigManager. start() passes the raw stored name as an extra. onCreate shows its
 * localized form via pickLocalizedValue but keys every read and write by the raw name. Each toggle
 * saves the flag, asks FileObserverService to update its watched folders and reports the change to
 * Analytics.
 */
package com.cyvolio.fileexplorer.monitor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.monitor.service.FileObserverService;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.NoticeSwitchEvent;

/**
 * Turns the new-file notifications of one app on or off. The app is named by its stored
 * (localized) app name, as AppTag and AppInfo hold it.
 */
public class NotificationSettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener {
    private static final String EXTRA_APP_NAME = "app_name";

    private String appName;
    private AppScanConfigManager manager;

    public static void start(Context context, String appName) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected boolean hasDefaultTitle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        manager = AppScanConfigManager.getInstance(this);
        // The config is loaded before the switch reads isNotifyEnabledForApp below.
        manager.ensureLoaded();
        Switch notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        notificationSwitch.setText(getString(R.string.notification_setting_switch,
                FileUtils.pickLocalizedValue(appName)));
        // The listener is attached only after this initial setChecked, so showing the stored state
        // does not count as a toggle and triggers no save, reload or report.
        notificationSwitch.setChecked(manager.isNotifyEnabledForApp(appName));
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Saves the choice, then has the observer service reload the watched folders.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        manager.setNotifyForApp(appName, isChecked);
        // Runs after the flag is saved, so the service is asked to update once the new value is
        // stored.
        FileObserverService.requestDirUpdate(this);
        // The event carries the localized name, not the raw key.
        Analytics.report(new NoticeSwitchEvent(FileUtils.pickLocalizedValue(appName), isChecked ? "on" : "off"));
    }
}
