/*
 * Statistics event named click_player that carries three constructor strings into toParams: the
 * small-video tab, the player type and the small-video info.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class ClickPlayerEvent implements StatEvent {
	private String smallvideoTab;
	private String playerType;
	private String smallvideoInfo;

	public ClickPlayerEvent(String smallvideoTab, String playerType, String smallvideoInfo) {
		this.smallvideoTab = smallvideoTab;
		this.playerType = playerType;
		this.smallvideoInfo = smallvideoInfo;
	}

	@Override
	public String eventName() {
		return "click_player";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Map keys use snake_case while the fields use camelCase, and a null argument is kept as a
		// null value rather than dropped.
		params.put("smallvideo_tab", smallvideoTab);
		params.put("player_type", playerType);
		params.put("smallvideo_info", smallvideoInfo);
		return params;
	}

}
