/*
 * Statistics event named smallvideo_release whose single parameter, smallvideo_info, is a JSON
 * string built once in the constructor from a video's gcid, title and size.
 */
package com.cyvolio.fileexplorer.stats.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class SmallvideoReleaseEvent implements StatEvent {
	private String smallvideoInfo;

	/**
	 * For gcid abc, title clip and size 1024, the info becomes
	 * [{"gcid":"abc","title":"clip","size":1024}]; a JSONException is swallowed.
	 */
	public SmallvideoReleaseEvent(String gcid, String title, long size) {
		JSONStringer jsStringer = new JSONStringer();
		try {
			jsStringer.array().object();
			jsStringer.key("gcid").value(gcid);
			jsStringer.key("title").value(title);
			jsStringer.key("size").value(size);
			jsStringer.endObject().endArray();
		} catch (JSONException e) {
			// ignored
		}
		smallvideoInfo = jsStringer.toString();
	}

	@Override
	public String eventName() {
		return "smallvideo_release";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("smallvideo_info", smallvideoInfo);
		return params;
	}

}
