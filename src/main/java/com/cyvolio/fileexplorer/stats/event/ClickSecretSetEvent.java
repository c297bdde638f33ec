/*
 * Statistics event named click_secret_set with one from parameter, copied from the constructor
 * into a new map each time toParams runs.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class ClickSecretSetEvent implements StatEvent {
	private String from;
	
	public ClickSecretSetEvent(String from){
		this.from = from;
	}

	@Override
	public String eventName() {
		return "click_secret_set";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		return params;
	}

}
