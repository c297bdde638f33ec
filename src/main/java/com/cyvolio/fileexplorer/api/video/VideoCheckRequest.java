/*
 * Declares a POST request to the file.checkNew API that asks how many new items exist in a
 * category. category is required, while startKey is optional, so the check can begin from a given
 * point or be left unset.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.OptionalParam;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value = "POST")
@ApiMethod(value = "file.checkNew")
@ApiRequest
public class VideoCheckRequest extends FileExplorerRequestBase<String> {

	/**
	 * 起始的检查点
	 */
	@OptionalParam(value = "startKey")
	public String startKey;

	/**
	 * 分类代码
	 */
	@RequiredParam(value = "category")
	public String category;

}
