/*
 * Keeps a few app-wide settings in one private SharedPreferences file, reached through the
 * application singleton so static callers need no Context. Each setter writes a single key and
 * commits it, and each getter reads that key back with a fixed default for when it was never
 * written.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.fileexplorer.FileExplorerApplication;

public class SettingManager {

    /**
     * Every accessor opens this same file, so renaming it would hide all values stored so far.
     */
    private static final String PREF_NAME = "xl_file_manager";
    private static final String LAST_SCANNING_TIME = "last_scanning_time";
    private static final String NOTIFICATION_ALREADY_SHOWED = "notification_dialog_already_showed";

    public static final String NOTIFICATION_SWITCH = "notifycation_switch";
    public static final String APP_CONFIG_VERSION = "app_config_version";

    private static Context getContext() {
        return FileExplorerApplication.getInstance().getApplicationContext();
    }

    private static SharedPreferences getPreference() {
        return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 应用配置版本
     */
    public static void setAppConfigVersion(long version) {
        // commit() writes synchronously and blocks the calling thread until the value is saved;
        // its success flag is dropped.
        getPreference().edit().putLong(APP_CONFIG_VERSION, version).commit();
    }

    public static long getAppConfigVersion() {
        return getPreference().getLong(APP_CONFIG_VERSION, -1);
    }

    /**
     * 上次扫描时间
     */
    public static void setLastScanningTime(long time) {
        getPreference().edit().putLong(LAST_SCANNING_TIME, time).commit();
    }

    public static long getLastScanningTime() {
        // Returns -1 until a time is stored, the same value SysMediaStoreHelper.buildAppSelection
        // treats as no date limit.
        return getPreference().getLong(LAST_SCANNING_TIME, -1);
    }

    /**
     * 提醒对话框是否已显示
     */
    public static void setNotificationHint(boolean showed) {
        getPreference().edit().putBoolean(NOTIFICATION_ALREADY_SHOWED, showed)
                .commit();
    }

    public static boolean getNotificationHint() {
        return getPreference().getBoolean(NOTIFICATION_ALREADY_SHOWED, false);
    }

    /**
     * 通知开关是否打开
     */
    public static void setNotificationSwitch(boolean isSwitch) {
        getPreference().edit().putBoolean(NOTIFICATION_SWITCH, isSwitch)
                .commit();
    }

    public static boolean getNotificationSwitch() {
        // Defaults to true, so notifications count as on until switched off.
        return getPreference().getBoolean(NOTIFICATION_SWITCH, true);
    }

}
