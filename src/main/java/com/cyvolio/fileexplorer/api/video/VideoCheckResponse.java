/*
 * Carries the new item count as a String, so callers must parse it before using it as a number.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class VideoCheckResponse extends ResponseBase {

	/**
	 * 新增内容数量
	 */
	@JsonProperty(value = "newNum")
	public String newNum;

}
