/*
 * On the worker's looper thread, handles the device-search completion message by publishing the
 * found hosts to a copy of the worker's listeners.
 */
package com.cyvolio.fileexplorer.smb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class SearchHandler extends Handler {
	final SmbDeviceSearchManager.SmbSearchWorker worker;

	SearchHandler(SmbDeviceSearchManager.SmbSearchWorker worker, Looper looper){
		super(looper);
		this.worker = worker;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.v("SmbDeviceSearchManager", "Handle smb device search done***");
		switch (msg.what) {
			case 1000:
				Bundle data = msg.getData();
				List<String> searchedHosts = new ArrayList<String>();
				if (data != null) {
					// Missing data leaves the empty list; present data supplies the searched_smb
					// host list.
					searchedHosts = data.getStringArrayList("searched_smb");
				}
				ArrayList<SmbDeviceSearchManager.SmbSearchListener> listeners;
				synchronized (worker) {
					// Copied under the worker's lock so the callbacks run without holding it while
					// the listener list may change.
					listeners = new ArrayList<>(worker.listeners);
				}
				// Passing false clears the worker's searching state, so the next startSearch posts
				// a new scan.
				worker.dispatchResults(searchedHosts, listeners, false);
				break;
			default:
				super.handleMessage( msg );
				break;
		}
	}
}
