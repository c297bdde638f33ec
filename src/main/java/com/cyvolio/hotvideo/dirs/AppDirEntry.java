/*
 * Holds one directory record as read from a JSON array of objects, and can write it back as a JSON
 * object. parseList turns each array element into an entry and merges three language fields into
 * one display name through CommonUtils.buildLocaleQuery. toJson splits that name back into the
 * same three fields with CommonUtils.pickLocalized. DirListResponse uses both methods to read and
 * re-serialize the directory list.
 */
package com.cyvolio.hotvideo.dirs;

import android.text.TextUtils;

import com.cyvolio.hotvideo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录的封装,与网络数据一一对应
 * 
 */
public class AppDirEntry {

	/**
	 * Boxed id. parseList sets it to Long.MAX_VALUE when the JSON dirId is missing or empty.
	 */
	private Long dirId;

	private Long appId;

	private String dirName;

	private Integer dirType;

	private String subDirName;

	private String subDirFlag;

	private String directName;

	private String appDirTag;

	private String state;

	private String extraInfo;

	private String notification;

	private String fileType;

	public Long getDirId() {
		return dirId;
	}

	public void setDirId(Long dirId) {
		this.dirId = dirId;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public Integer getDirType() {
		return dirType;
	}

	public void setDirType(Integer dirType) {
		this.dirType = dirType;
	}

	public String getSubDirName() {
		return subDirName;
	}

	public void setSubDirName(String subDirName) {
		this.subDirName = subDirName;
	}

	public String getSubDirFlag() {
		return subDirFlag;
	}

	public void setSubDirFlag(String subDirFlag) {
		this.subDirFlag = subDirFlag;
	}

	public String getDirectName() {
		return directName;
	}

	public void setDirectName(String directName) {
		this.directName = directName;
	}

	public String getAppDirTag() {
		return appDirTag;
	}

	public void setAppDirTag(String appDirTag) {
		this.appDirTag = appDirTag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getFileType() {
		return this.fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * Turns a JSON array string into entries, in array order, and never returns null. Missing
	 * fields become empty strings from optString, or zero from optLong and optInt. A
	 * JSONException, from malformed text or an element that is not an object, ends the loop and is
	 * logged. The list then holds only the entries built before the failure.
	 */
	public static List<AppDirEntry> parseList(String json) {
		List<AppDirEntry> list = new ArrayList<AppDirEntry>();
		try {
			JSONArray rootArray = new JSONArray(json);
			for (int i = 0, len = rootArray.length(); i != len; i++) {
				JSONObject jsonObject = rootArray.getJSONObject(i);
				AppDirEntry dirObj = new AppDirEntry();
				dirObj.setAppId(jsonObject.optLong("appId"));
				String dirIdStr = jsonObject.optString("dirId");
				// An absent or empty dirId maps to Long.MAX_VALUE. A non-numeric one makes
				// parseLong throw NumberFormatException, which the JSONException handler does not
				// catch, so it reaches the caller.
				if (TextUtils.isEmpty(dirIdStr)) {
					dirObj.setDirId(Long.MAX_VALUE);
				} else {
					dirObj.setDirId(Long.parseLong(dirIdStr));
				}
				dirObj.setDirName(jsonObject.optString("dirName"));
				dirObj.setDirType(jsonObject.optInt("dirType"));
				dirObj.setSubDirFlag(jsonObject.optString("subDirFlag"));
				dirObj.setSubDirName(jsonObject.optString("subDirName"));

				// The three language variants become one string stored in directName. toJson later
				// splits it back apart with pickLocalized, using the keys zh_cn, zh_tw and en.
				String directName = jsonObject.optString("enDirectName");
				directName = CommonUtils.buildLocaleQuery(jsonObject.optString("newDirectName"),
						jsonObject.optString("twDirectName"), directName);
				dirObj.setDirectName(directName);

				dirObj.setAppDirTag(jsonObject.optString("appDirTag"));
				dirObj.setState(jsonObject.optString("state"));
				dirObj.setNotification(jsonObject.optString("notification"));
				dirObj.setFileType(jsonObject.optString("fileType"));
				list.add(dirObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			// dirId is written as a string, because parseList reads it back with optString and
			// parseLong.
			jsonObject.put("dirId", String.valueOf(dirId));
			jsonObject.put("dirName", dirName);
			jsonObject.put("dirType", dirType);
			jsonObject.put("subDirFlag", subDirFlag);
			jsonObject.put("subDirName", subDirName);
			jsonObject.put("newDirectName", CommonUtils.pickLocalized(directName, "zh_cn"));
			jsonObject.put("twDirectName", CommonUtils.pickLocalized(directName, "zh_tw"));
			jsonObject.put("enDirectName", CommonUtils.pickLocalized(directName, "en"));
			jsonObject.put("appDirTag", appDirTag);
			jsonObject.put("state", state);
			jsonObject.put("notification", notification);
			jsonObject.put("fileType", fileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
