/*
 * Shares one static search worker among registered listeners: the first registerListener creates
 * it, and unregistering the last listener quits its thread and drops it. startSearch gives the
 * caller the last known device list at once, then posts a scan to the worker's thread unless one
 * is already running. When SearchHandler gets the completion message, it stores the hosts and
 * notifies every registered listener.
 */
package com.cyvolio.fileexplorer.smb;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索局域网内的smb设备
 */
public class SmbDeviceSearchManager {
	
	private static final String TAG = "SmbDeviceSearchManager";
	private static final String ROUTER_DOMAIN = "miwifi.com";
	private static SmbSearchWorker worker;
	
	
	public static synchronized void startSearch(Context context, SmbSearchListener listener){
		// Without a prior registerListener there is no worker, so the call does nothing.
		if(worker!= null) worker.startSearch(listener);
	}

	public static synchronized void unregisterListener(SmbSearchListener listener){
		if (worker != null && worker.removeListener(listener)) {
			//退出线程
			worker.stopThread();
			worker = null;
		}
	}

	public static synchronized void registerListener(SmbSearchListener listener){
		if(worker == null){
			worker = new SmbSearchWorker();
		}
		worker.addListener(listener);
	}

	static class SmbSearchWorker{
		private HandlerThread thread;
		private Handler handler;
		ArrayList<SmbSearchListener> listeners = new ArrayList<>();
		private boolean searching = false;
		private List<String> devices = new ArrayList<>();

		private SmbSearchWorker() {}

		private void startThread() {
			thread = new HandlerThread("FileViewHandler");
			thread.start();

			handler = new SearchHandler(this, thread.getLooper());
		}

		final void dispatchResults(List<String> devices, List<SmbSearchListener> listeners, boolean searching){
			synchronized (this) {
				// Cached so that a later startSearch can answer a new listener immediately.
				this.devices = devices;
				this.searching = searching;
			}
			for (SmbSearchListener listener : listeners) {
				listener.onDevicesFound(devices);
			}
		}

		public synchronized void startSearch(SmbSearchListener listener) {
			if (this.handler == null) {
				startThread();
			}
			if (listener != null) {
				ArrayList<SmbSearchListener> smbSearchListeners = new ArrayList<>();
				smbSearchListeners.add(listener);
				// Runs on the caller's thread while holding the worker lock, and passes the
				// current cached list and searching state.
				dispatchResults(devices, smbSearchListeners, searching);
			}
			// The searching flag keeps a second scan from being posted until SearchHandler clears
			// it.
			if (!searching) {
				searching = true;
				handler.post(new SmbDeviceSearcher(handler));
			}
		}

		public synchronized void stopThread() {
			if(thread != null){
				thread.quit();
			}
		}

		public synchronized boolean removeListener(SmbSearchListener listener) {
			listeners.remove(listener);
			// Returning true means no listeners remain, which makes the manager quit and discard
			// this worker.
			return listeners.size() <= 0;
		}

		public synchronized void addListener(SmbSearchListener listener) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	
	public interface SmbSearchListener{

		public void onDevicesFound( List<String> deviceHosts );

	}

}
