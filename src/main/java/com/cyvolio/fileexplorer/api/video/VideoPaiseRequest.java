package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 影音库赞通知
 */
@HttpMethod(value = "POST")
@ApiMethod(value = "file.praise")
@ApiRequest
public class VideoPaiseRequest extends FileExplorerRequestBase<String> {

	/**
	 * gcid编码
	 */
	@RequiredParam(value = "gcid")
	public String gcid;

}
