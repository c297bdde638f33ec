/*
 * Statistics event click_smallvideo_firstshare, whose constructor fixes a numeric type, while
 * setAppName and buildInfo may fill in the app name and a JSON info string. toParams reads the
 * fields when it is called, so both must run before it for their values to be included. toParams
 * leaves out each of the two values that is null or empty.
 */
package com.cyvolio.fileexplorer.stats.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class ClickSmallvideoFirstshareEvent implements StatEvent {
	private String appName;
	private int type;
	private String smallvideoInfo;

	public ClickSmallvideoFirstshareEvent(int type) {
		this.type = type;
	}

	/**
	 * @param appName
	 *            分享的应用名称
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Produces a one-element JSON array; for example, gcid abc, title clip and size 1024 give
	 * [{"gcid":"abc","title":"clip","size":1024}], and a JSONException is swallowed.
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
		return "click_smallvideo_firstshare";
	}

	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		if (!TextUtils.isEmpty(smallvideoInfo)) {
			params.put("smallvideo_info", smallvideoInfo);
		}
		if (!TextUtils.isEmpty(appName)) {
			params.put("app_name", appName);
		}
		return params;
	}

}
