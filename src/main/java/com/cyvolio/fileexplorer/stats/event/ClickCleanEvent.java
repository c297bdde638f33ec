/*
 * Statistics event for a clean click: eventName gives click_clean, and toParams maps the stored
 * file name under clean_file.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 清理点击事件
 */
public class ClickCleanEvent implements StatEvent {
	private String cleanFile;

	public ClickCleanEvent(String cleanFile) {
		this.cleanFile = cleanFile;
	}

	@Override
	public String eventName() {
		return "click_clean";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		// A null cleanFile is stored as a null value, because HashMap accepts null values.
		params.put("clean_file", cleanFile);
		return params;
	}

}
