/*
 * Holds one directory entry of AppScanConfigResponse.ScanConfig, each field filled from the JSON
 * key of the same name.
 */
package com.cyvolio.fileexplorer.api.config;

import com.michael.corelib.internet.core.json.JsonProperty;

public class AppDirInfo {
	
	@JsonProperty(value = "appId")
	public long appId;
	@JsonProperty(value = "dirId")
	public String dirId;
	@JsonProperty(value = "dirName")
	public String dirName;
	@JsonProperty(value = "dirType")
	public int dirType;
	@JsonProperty(value = "subDirFlag")
	public String subDirFlag;
	@JsonProperty(value = "subDirName")
	public String subDirName;
	@JsonProperty(value = "directName")
	public String directName;
	@JsonProperty(value = "newDirectName")
	public String newDirectName;
	@JsonProperty(value = "enDirectName")
	public String enDirectName;
	@JsonProperty(value = "twDirectName")
	public String twDirectName;
	@JsonProperty(value = "appDirTag")
	public String appDirTag;
	@JsonProperty(value = "state")
	public String state;
	@JsonProperty(value = "notification")
	public String notification;
	
	/**
	 * Named values for the state field, which is a free string and may hold text matching neither.
	 */
	public static final String STATE_ENABLE = "enable";
	public static final String STATE_DISABLE = "disable";
}
