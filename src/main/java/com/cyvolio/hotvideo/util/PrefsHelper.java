/*
 * Wraps one private SharedPreferences file that holds timestamps, a saved config string and
 * arbitrary string keys. DeviceIdHelper opens it through getPrefs, and CommonUtils reads the scan
 * time from it. Every setter calls commit, which writes synchronously and blocks the caller until
 * the write ends. When nothing is stored, time getters return 0 and string getters return an empty
 * string or null.
 */
package com.cyvolio.hotvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private static final String prefsName = "hot_video_pref";
	private static final String lastScanTimeKey = "last_scan_time";
	private static final String lastUploadTimeKey = "last_upload_time";
	private static final String lastRefreshSettingTimeKey = "last_refresh_setting_time";
	private static final String savedConfigKey = "saved_config";

    private static final String lastUpdateTimeKey = "last_update_time";

    /**
     * Returns null when the key is missing, unlike getLastUploadTime and getSavedConfig, which
     * return an empty string.
     */
    public static String getPref(Context ctx, String key) {
        return getPrefs(ctx).getString(key, null);
    }

    /**
     * Any key can be written here, including the typed keys below. Storing a string under a key
     * later read with getLong makes that getter throw ClassCastException.
     */
    public static void setPref(Context ctx, String key, String value) {
        SharedPreferences prefs = getPrefs(ctx);
        prefs.edit().putString(key, value).commit();
    }

	public static long getLastScanTime(Context ctx) {
		SharedPreferences prefs = getPrefs(ctx);
		// 0 means never scanned, which makes CommonUtils.shouldScan return true.
		return prefs.getLong(lastScanTimeKey, 0);
	}

	public static void setLastScanTime(Context ctx, long time) {
		SharedPreferences prefs = getPrefs(ctx);
		prefs.edit().putLong(lastScanTimeKey, time).commit();
	}

	/**
	 * The upload time is stored as text, while the other times are longs.
	 */
	public static String getLastUploadTime(Context ctx) {
		return getPrefs(ctx).getString(lastUploadTimeKey, "");
	}

	public static void setLastUploadTime(Context ctx, String lastUploadTime) {
		SharedPreferences prefs = getPrefs(ctx);
		prefs.edit().putString(lastUploadTimeKey, lastUploadTime).commit();
	}

	public static long getLastRefreshSettingTime(Context ctx) {
		SharedPreferences prefs = getPrefs(ctx);
		return prefs.getLong(lastRefreshSettingTimeKey, 0);
	}

	public static void setLastRefreshSettingTime(Context ctx, long time) {
		SharedPreferences prefs = getPrefs(ctx);
		prefs.edit().putLong(lastRefreshSettingTimeKey, time).commit();
	}

	public static SharedPreferences getPrefs(Context ctx) {
		// MODE_PRIVATE limits the file to this app. Every method here opens the same file by name.
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static String getSavedConfig(Context ctx) {
		return getPrefs(ctx).getString(savedConfigKey, "");
	}

	public static void setSavedConfig(Context ctx, String config) {
		SharedPreferences prefs = getPrefs(ctx);
		prefs.edit().putString(savedConfigKey, config).commit();
	}

    public static void setLastUpdateTime(Context ctx, long time) {
        getPrefs(ctx).edit().putLong(lastUpdateTimeKey, time).commit();
    }

    public static long getLastUpdateTime(Context ctx) {
        return getPrefs(ctx).getLong(lastUpdateTimeKey, 0);
    }
}
