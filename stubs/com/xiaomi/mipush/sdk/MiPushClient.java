/*
 * Stand-in for the MiPush SDK's MiPushClient (not served by a registry): a plain stand-in with the
 * calls this app makes. No push service is behind it, so no message or command result ever comes.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        log("registerPush: no push service is available");
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    private static void log(String text) {
        if (Logger.logger != null) {
            Logger.logger.log(text);
        }
    }
}
