package com.cyvolio.fileexplorer.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The safe box's encryption passphrase: random, made on first use and kept in the app's private
 * preferences. (Files of the older scheme used ANDROID_ID; PrivateFileDb.encryptFolder re-keys them.)
 */
public class KeyUtils {
    private static final String PREFS = "safebox_key";
    private static final String KEY = "key";

    public static synchronized String getKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder(32);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            key = hex.toString();
            prefs.edit().putString(KEY, key).commit();
        }
        return key;
    }
}
