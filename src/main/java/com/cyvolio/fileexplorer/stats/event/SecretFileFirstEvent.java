/*
 * Statistics event with no state: eventName is secret_file_first, and toParams returns a new map
 * whose event key holds the same name.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class SecretFileFirstEvent implements StatEvent {

	@Override
	public String eventName() {
		return "secret_file_first";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("event", "secret_file_first");
		return params;
	}

}
