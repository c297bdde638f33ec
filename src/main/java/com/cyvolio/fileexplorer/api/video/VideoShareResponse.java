package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

/**
 * 影音库分享接口
 */
public class VideoShareResponse extends ResponseBase {
	/**
	 * 被分享次数
	 */
	@JsonProperty(value = "shareNum")
	public int shareNum;

}
