/*
 * Stand-in for the MiPush SDK's Logger (not served by a registry): keeps the logger this app sets.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface value) {
        logger = value;
    }
}
