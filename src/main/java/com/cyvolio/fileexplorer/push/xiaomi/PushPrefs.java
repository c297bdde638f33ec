/*
 * Persists the push registration id and the alias in the private push_setting preferences file.
 * PushReceiver saves each one after a successful server command, and the getters return an empty
 * string until something has been saved.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    private static final String PREF_NAME = "push_setting";
    private static final int    PREF_MODE = Context.MODE_PRIVATE;

    private static final String KEY_REG_ID           = "reg_id";  // 注册id，服务器的唯一标识
    private static final String KEY_ALIAS            = "alias";   // 别名，本地的唯一标识

    public static void saveRegId(Context context, String regId) {
        SharedPreferences shared = context.getSharedPreferences(PREF_NAME, PREF_MODE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(KEY_REG_ID, regId);
        // commit writes synchronously on the calling thread and returns whether it succeeded,
        // unlike apply; that result is not checked here.
        editor.commit();
    }

    public static String getRegId(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREF_NAME, PREF_MODE);
        // An empty string means no registration id has been stored yet.
        return shared.getString(KEY_REG_ID, "");
    }

    public static void saveAlias(Context context, String alias) {
        SharedPreferences shared = context.getSharedPreferences(PREF_NAME, PREF_MODE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(KEY_ALIAS, alias);
        editor.commit();
    }

    public static String getAlias(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREF_NAME, PREF_MODE);
        return shared.getString(KEY_ALIAS, "");
    }

}
