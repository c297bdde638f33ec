/*
 * Statistics event named externalcall_page; toParams reports the name passed to the constructor
 * under externalcall_name and keeps null as a null value.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class ExternalcallPageEvent implements StatEvent {
	/**
	 * 被调用名称
	 */
	private String externalcallName;

	public ExternalcallPageEvent(String externalcallName) {
		this.externalcallName = externalcallName;
	}

	@Override
	public String eventName() {
		return "externalcall_page";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("externalcall_name", externalcallName);
		return params;
	}

}
