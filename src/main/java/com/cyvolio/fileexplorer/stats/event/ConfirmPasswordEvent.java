/*
 * Statistics event with no state: eventName is confirm_password, and toParams returns a new map
 * whose event key repeats that name.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class ConfirmPasswordEvent implements StatEvent {

	@Override
	public String eventName() {
		return "confirm_password";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("event", "confirm_password");
		return params;
	}

}
