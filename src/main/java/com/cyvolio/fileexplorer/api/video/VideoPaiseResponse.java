/*
 * Holds the praise count the server returns for a file after the current user's praise is added.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class VideoPaiseResponse extends ResponseBase {

	/**
	 * 添加当前用户赞信息后当前文件的赞次数
	 */
	@JsonProperty(value = "praiseNum")
	public int praiseNum;

}
