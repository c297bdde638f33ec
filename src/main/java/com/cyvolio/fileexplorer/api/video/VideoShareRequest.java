/*
 * Declares a POST request to the file.share API that records a share of one item, named by its
 * gcid.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 影音库分享接口
 */
@HttpMethod(value = "POST")
@ApiMethod(value = "file.share")
@ApiRequest
public class VideoShareRequest extends FileExplorerRequestBase<String> {
	/**
	 * Starts as null; being required, it must be set before the request is sent.
	 */
	@RequiredParam(value = "gcid")
	public String gcid;
}
