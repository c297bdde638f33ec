/*
 * Statistics event named smallvideo_page_pv carrying only the small-video tab, reported under
 * smallvideo_tab in a map built anew on each toParams call.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

public class SmallvideoPagePvEvent implements StatEvent {
	private String smallvideoTab;

	public SmallvideoPagePvEvent(String smallvideoTab) {
		this.smallvideoTab = smallvideoTab;
	}

	@Override
	public String eventName() {
		return "smallvideo_page_pv";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("smallvideo_tab", smallvideoTab);
		return params;
	}

}
