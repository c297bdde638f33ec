/*
 * Thin wrappers over android.util.Log, one for each priority: log is verbose, and debug, info,
 * warn and error map directly. logInfo, e and logError forward to info and error. Each one passes
 * the message through String.valueOf, so a null message is logged as the text "null".
 */
package com.cyvolio.fileexplorer.storage;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
