/*
 * Statistics event named emoji_page that reports the emoji tab, type, info and target app name
 * given to the constructor.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class EmojiPageEvent implements StatEvent {
	private String emojiTab;
	private String emojiType;
	private String emojiInfo;
	private String appName;

	public EmojiPageEvent(String emojiTab, String emojiType, String emojiInfo, String appName) {
		this.emojiTab = emojiTab;
		this.emojiType = emojiType;
		this.emojiInfo = emojiInfo;
		this.appName = appName;
	}

	@Override
	public String eventName() {
		return "emoji_page";
	}

	@Override
	public Map<String, String> toParams() {
		// All four keys are put without condition, so a null argument yields a null value; unlike
		// the small-video page event, nothing is left out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("emoji_tab", emojiTab);
		params.put("emoji_type", emojiType);
		params.put("emoji_info", emojiInfo);
		params.put("app_name", appName);
		return params;
	}
}
