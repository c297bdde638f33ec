package com.cyvolio.hotvideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video in an upload step: its id (the gcid of its content) and the server's status for it
 * ("pending", "uploaded", "ok"...).
 */
public class UploadEntry {

	private final String id;
	private final String status;

	public UploadEntry(String id, String status) {
		this.id = id;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Reads a reply of the form [{"id": ..., "status": ...}, ...]; throws on any other text or on
	 * none (a refused request).
	 */
	static List<UploadEntry> parseList(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no reply");
		}
		List<UploadEntry> list = new ArrayList<UploadEntry>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			list.add(new UploadEntry(o.getString("id"), o.getString("status")));
		}
		return list;
	}
}
