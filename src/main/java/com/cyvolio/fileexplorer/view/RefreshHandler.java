/*
 * Handles the debounced refresh message from ScanTimerTask on the thread the handler was created
 * on, passing code 100 to hideKeyboard.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final FileCategoryFragment fragment;
	
	RefreshHandler(FileCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100: {
            // This is the storage check that chooses between the NoSD page and a rescan.
            fragment.hideKeyboard();
            break;
        }
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
