/*
 * Statistics event for opening a file, reported as clickfile. Its three parameters come from the
 * constructor: where the file was opened, its suffix and its tag position.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击文件事件
 */
public class ClickFileEvent implements StatEvent {
	private String from;
	private String suffix;
	private String tagName;

	/**
	 * @param from
	 *            打开文件的位置
	 * @param suffix
	 *            打开文件的后缀名
	 * @param tagName
	 *            打开文件的tag位置
	 */
	public ClickFileEvent(String from, String suffix, String tagName) {
		this.from = from;
		this.suffix = suffix;
		this.tagName = tagName;
	}

	@Override
	public String eventName() {
		return "clickfile";
	}

	@Override
	public Map<String, String> toParams() {
		// Each call builds a new map with the keys from, suffix and tag_name, and a null argument
		// appears as a null value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", from);
		params.put("suffix", suffix);
		params.put("tag_name", tagName);
		return params;
	}

}
