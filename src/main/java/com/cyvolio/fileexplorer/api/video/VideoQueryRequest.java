/*
 * Declares a POST request to the file.query API that fetches praise, play, download, share and
 * title information for one item, named by its required gcid.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 获取点赞、播放、下载、分享、title信息
 */
@HttpMethod(value = "POST")
@ApiMethod(value = "file.query")
@ApiRequest
public class VideoQueryRequest extends FileExplorerRequestBase<String> {

	@RequiredParam(value = "gcid")
	public String gcid;

}
