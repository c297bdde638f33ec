/*
 * Builds a device identifier once and then keeps it in the PrefsHelper preferences file. The ID is
 * the MD5 hex of the package name plus the first key found, tried in the order IMEI, Wi-Fi MAC
 * address, fixed default, followed by a two-character flag naming the source. Once saved, the
 * stored value is returned, so the source no longer changes.
 */
package com.cyvolio.hotvideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class  DeviceIdHelper {
    /**
     * This key lives in the same preferences file as the keys in PrefsHelper.
     */
    private static final String deviceIdKey = "device_id";
    private static final String defaultId = "0000000000";

    public static String getDeviceId(Context ctx){
        String id = readStoredDeviceId(ctx);
        if (TextUtils.isEmpty(id)) {
            String flag;
            String key = readImei(ctx);
            if (TextUtils.isEmpty(key)) {
                key = readMacAddress(ctx);
                if (TextUtils.isEmpty(key)) {
                    key = defaultId;
                    flag = "00";
                } else {
                    flag = "01";
                }
            } else {
                flag = "10";
            }

            // With an IMEI the result is 32 hex digits plus 10, 34 characters in all. Adding the
            // package name to the input makes the ID differ between apps on one device.
            id = md5Hex(ctx.getPackageName() + key) + flag;

            // An ID built from the default is not saved, so later calls try the IMEI and MAC again
            // until one is found.
            if (!"00".equals(flag)) {
                saveDeviceId(ctx, id);
            }

        }

        return id;
    }

    private static String readStoredDeviceId(Context ctx) {
        SharedPreferences prefs = PrefsHelper.getPrefs(ctx);
        return prefs.getString(deviceIdKey, null);
    }

    private static void saveDeviceId(Context ctx, String id) {
        SharedPreferences prefs = PrefsHelper.getPrefs(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(deviceIdKey, id);
        editor.commit();
    }

    private static String readImei(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // This may return null. The caller treats null or empty as no IMEI and falls back to the
        // MAC.
        return tm.getDeviceId();
    }

    private static String readMacAddress(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wif = wm.getConnectionInfo();
            if (wif != null) {
                String mac = wif.getMacAddress();
                // This fixed address counts as no address, so getDeviceId moves on to the default
                // key.
                return "02:00:00:00:00:00".equals(mac) ? null : mac;
            }
        }

        return null;
    }

    public static String md5Hex(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digestBytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                // A single-digit byte gets a leading zero, so 0x0a gives 0a and a digest is always
                // 32 characters.
                if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digestBytes[i]));
                }
            }

            str = sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // On failure the input string itself is returned, not a digest.
        return str;
    }
}
