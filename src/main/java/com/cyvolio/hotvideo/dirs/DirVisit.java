/*
 * Records the last visit time for one directory id, and converts lists of such records to and from
 * JSON with both numbers stored as strings.
 */
package com.cyvolio.hotvideo.dirs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录最后访问时间记录
 * 
 */
public class DirVisit {

	private long dirId;
	private long lastTime;

	public long getDirId() {
		return dirId;
	}

	public void setDirId(long dirId) {
		this.dirId = dirId;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * A JSON error ends parsing and returns the records read so far. A missing field gives
	 * optString's empty string, and parseLong then throws NumberFormatException, which is not
	 * caught here.
	 */
	public static List<DirVisit> parseList(String json) {
		List<DirVisit> list = new ArrayList<DirVisit>();
		try {
			JSONArray rootArray = new JSONArray(json);
			for (int i = 0, len = rootArray.length(); i != len; i++) {
				JSONObject jsonObject = rootArray.getJSONObject(i);
				DirVisit obj = new DirVisit();
				obj.setDirId(Long.parseLong(jsonObject.optString("dirId")));
				obj.setLastTime(Long.parseLong(jsonObject.optString("lastTime")));
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Both numbers are written as strings so that parseList can read them back with
			// optString and parseLong.
			jsonObject.put("dirId", String.valueOf(dirId));
			jsonObject.put("lastTime", String.valueOf(lastTime));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
