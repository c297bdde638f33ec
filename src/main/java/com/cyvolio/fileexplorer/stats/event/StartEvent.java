/*
 * Statistics event with no state: eventName is start, and toParams returns a new map whose event
 * key is also start.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class StartEvent implements StatEvent {
	@Override
	public String eventName() {
		return "start";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("event", "start");
		return params;
	}

}
