/*
 * Statistics event named opentag that records where a tag was opened from and which tag it was, as
 * the from and tag_name parameters.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class OpentagEvent implements StatEvent {
	private String from;
	private String tagName;

	/**
	 * @param tagName
	 *            打开的tag位置
	 */
	public OpentagEvent(String from, String tagName) {
		this.from = from;
		this.tagName = tagName;
	}

	@Override
	public String eventName() {
		return "opentag";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		params.put("tag_name", tagName);
		return params;
	}

}
