/*
 * Statistics event named notice that reports a tag name and a notice file, both fixed at
 * construction, under tag_name and notice_file.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class NoticeEvent implements StatEvent {
	private String tagName;
	private String noticeFile;

	public NoticeEvent(String tagName, String noticeFile) {
		this.tagName = tagName;
		this.noticeFile = noticeFile;
	}

	@Override
	public String eventName() {
		return "notice";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tag_name", tagName);
		params.put("notice_file", noticeFile);
		return params;
	}

}
