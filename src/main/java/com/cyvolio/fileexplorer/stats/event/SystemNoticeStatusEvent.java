/*
 * Statistics event named system_notice_status with one type parameter, taken from the constructor
 * and put into a new map on each toParams call.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class SystemNoticeStatusEvent implements StatEvent {
	private String type;

	public SystemNoticeStatusEvent(String type) {
		this.type = type;
	}

	@Override
	public String eventName() {
		return "system_notice_status";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		return params;
	}

}
