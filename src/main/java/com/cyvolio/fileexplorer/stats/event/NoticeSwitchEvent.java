/*
 * Statistics event named notice_switch; toParams maps the constructor's name and type strings to
 * the keys name and type in a new map.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class NoticeSwitchEvent implements StatEvent {
	private String name;
	private String type;

	public NoticeSwitchEvent(String name, String type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public String eventName() {
		return "notice_switch";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("type", type);
		return params;
	}

}
