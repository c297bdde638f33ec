/*
 * Statistics event named set_password with one parameter, from, taken from the constructor and put
 * into a new map on every toParams call.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordEvent implements StatEvent {
	/**
	 * 从哪里进入的
	 */
	private String from;
	
	public SetPasswordEvent(String from) {
		this.from = from;
	}

	@Override
	public String eventName() {
		return "set_password";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		return params;
	}

}
