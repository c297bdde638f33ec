/*
 * Runs once on the Timer's thread after the debounce delay and hands control to the fragment's
 * handler.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Message;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
	final FileCategoryFragment fragment;
	
	ScanTimerTask(FileCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
        // Clearing the field marks that no timer is pending.
        fragment.refreshTimer = null;
        Message message = new Message();
        message.what = 100;
        // The handler was created on the UI thread, so the message moves the refresh work off the
        // timer thread.
        fragment.handler.sendMessage(message);
    }
}
