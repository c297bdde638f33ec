package com.cyvolio.fileexplorer.stats;

import android.util.Log;

import com.cyvolio.fileexplorer.stats.event.StatEvent;

import java.util.Map;

/**
 * Usage statistics. There is no analytics service here: each event is written to the log
 * with its name and parameters.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void report(StatEvent event) {
        if (event == null) {
            return;
        }
        Map<String, String> params = event.toParams();
        Log.i(TAG, event.eventName() + (params == null ? "" : " " + params));
    }
}
