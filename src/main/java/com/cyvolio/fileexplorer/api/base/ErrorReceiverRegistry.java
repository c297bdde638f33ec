/*
 * Keeps one shared registry whose receiver listens on LocalBroadcastManager for
 * ErrorHandler.ACTION_ERROR only, so ACTION_ERROR_LOCAL broadcasts do not reach it. Server errors
 * are delivered between a register call and the matching unregister call.
 */
package com.cyvolio.fileexplorer.api.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registers a receiver for server error broadcasts
 * 
 */

public class ErrorReceiverRegistry {
    /**
     * Set by register and cleared by unregister; null means nothing is registered.
     */
    private BroadcastReceiver receiver;
    private static ErrorReceiverRegistry instance = new ErrorReceiverRegistry();

    public static ErrorReceiverRegistry getInstance() {
        return instance;
    }

    /**
     * 注册广播
     * 
     * @param context
     *            上下文
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ErrorHandler.ACTION_ERROR);

        receiver = new ErrorReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 销毁广播
     * 
     * @param context
     *            上下文
     */
    public void unregister(Context context) {
        // With nothing registered, the null check skips the call, so unregister may run more than
        // once.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * A new instance is created on each register call.
     */
    class ErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || ErrorHandler.ACTION_ERROR.equals(intent.getAction())
                    || !ErrorHandler.ACTION_ERROR_LOCAL.equals(intent.getAction())) {
            }
        }
    }
}
