/*
 * Wraps a directory list and a maxOpver string taken from a response whose dataList field holds an
 * object with an appDirs array. parse reads the entries through AppDirEntry.parseList. toString
 * writes the same shape back through AppDirEntry.toJson, so its output can be passed to parse
 * again.
 */
package com.cyvolio.hotvideo.dirs;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络获取的目录信息的封装
 * 
 */
public class DirListResponse {

	private List<AppDirEntry> dirs;

	private String maxOpver;

	public static DirListResponse parse(String json) {
		DirListResponse response = new DirListResponse();
		try {
			JSONObject root = new JSONObject(json);
			response.maxOpver = root.optString("maxOpver");
			// optString returns a nested object as its JSON text, so dataList is parsed a second
			// time here. If dataList or appDirs is missing or empty, dirs stays null. A JSON error
			// is logged and leaves a partly filled response.
			String dataString = root.optString("dataList");
			if (!TextUtils.isEmpty(dataString)) {
				JSONObject dataSet = new JSONObject(dataString);
				String dirString = dataSet.optString("appDirs");
				if (!TextUtils.isEmpty(dirString)) {
					response.dirs = AppDirEntry.parseList(dirString);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public String toString() {
		JSONObject root = new JSONObject();
		try {
			root.put("maxOpver", maxOpver);
			JSONArray dirArray = new JSONArray();
			JSONObject dataList = new JSONObject();
			// A null dirs list is written as an empty appDirs array, not as a missing field.
			if (dirs != null) {
				for (AppDirEntry dirEntry : dirs) {
					JSONObject each = dirEntry.toJson();
					dirArray.put(each);
				}
			}
			dataList.put("appDirs", dirArray);
			root.put("dataList", dataList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	public void setMaxOpver(String maxOpver) {
		this.maxOpver = maxOpver;
	}

	public void setDirs(List<AppDirEntry> dirs) {
		this.dirs = dirs;
	}

	public List<AppDirEntry> getDirs() {
		return dirs;
	}

	public String getMaxOpver() {
		return maxOpver;
	}
}
