/*
 * Statistics event named emoji_page_pv that reports only the emoji tab, as emoji_tab in a new map
 * on each toParams call.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class EmojiPagePvEvent implements StatEvent {
	private String emojiTab;

	public EmojiPagePvEvent(String emojiTab) {
		this.emojiTab = emojiTab;
	}

	@Override
	public String eventName() {
		return "emoji_page_pv";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("emoji_tab", emojiTab);
		return params;
	}

}
