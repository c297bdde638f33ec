/*
 * Statistics event smallvideo_page, whose constructor fixes the tab and type, while setAppName and
 * buildInfo may add the app name and a JSON description of one video. toParams reads the fields
 * when called, so the setters must run first. Tab and type are put even when null, but info and
 * app name are left out when null or empty.
 */
package com.cyvolio.fileexplorer.stats.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class SmallvideoPageEvent implements StatEvent {
	private String appName;
	private String smallvideoTab;
	private String smallvideoType;
	private String smallvideoInfo;

	public SmallvideoPageEvent(String smallvideoTab, String smallvideoType) {
		this.smallvideoTab = smallvideoTab;
		this.smallvideoType = smallvideoType;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Same layout as the first-share event: a one-element array holding an object with gcid, title
	 * and size, with any JSONException ignored.
	 */
	public void buildInfo(String gcid, String title, long size) {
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
		return "smallvideo_page";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("smallvideo_tab", smallvideoTab);
		params.put("smallvideo_type", smallvideoType);
		if (!TextUtils.isEmpty(smallvideoInfo)) {
			params.put("smallvideo_info", smallvideoInfo);
		}
		if (!TextUtils.isEmpty(appName)) {
			params.put("app_name", appName);
		}
		return params;
	}

}
