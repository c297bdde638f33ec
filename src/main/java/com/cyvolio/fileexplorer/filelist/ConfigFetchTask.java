/*
 * Runs one server fetch of scan-config changes on a background thread for AppScanConfigManager.
 * The request carries the manager's current maxOpVer, and the response is applied only when its
 * version is higher and it holds config data.
 */
package com.cyvolio.fileexplorer.filelist;

import com.michael.corelib.net.error.NetworkException;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.config.AppScanConfigResponse;
import com.cyvolio.fileexplorer.api.config.GetAppScanConfigRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

class ConfigFetchTask implements Runnable {
	
	final AppScanConfigManager manager;
	
	ConfigFetchTask(final AppScanConfigManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		// getAndSet lets only one task proceed; the finally block clears the flag again, even on
		// failure.
		if (manager.fetching.getAndSet(true)) {
			return;
		}
		AppScanConfigResponse response = null;
		GetAppScanConfigRequest request = new GetAppScanConfigRequest();
		try {
			request.opVer = manager.maxOpVer;
			response = ErrorHandler.execute(manager.appContext, request);
			if (response != null && response.maxOpver != null
					&& Long.parseLong(response.maxOpver) > manager.maxOpVer 
					&& response.scanConfig != null) {
				manager.applyResponse(response);
			}
		} catch (NetworkException e) {
			Logger2.log("appscanconfig", e.getMessage());
		} finally {
			// 不论拉取新数据是否成功, 都记录拉取时间
			long timeNow = System.currentTimeMillis();
			// Because the time is stored even after a failure, requestUpdateIfDue does not try
			// again until the next day.
			AppPreferences.setConfigUpdateTime(timeNow);
			manager.fetching.set(false);
		}
	}
}
