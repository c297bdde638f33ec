/*
 * Declares a POST request to the file.list API for one page of items in a category. pageSize and
 * category are required; orderBy and startKey are optional, and leaving startKey unset asks for
 * the first page, as its field comment states.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.OptionalParam;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value = "POST")
@ApiMethod(value = "file.list")
@ApiRequest
public class VideoListRequest extends FileExplorerRequestBase<String> {

	/**
	 * 分页大小
	 */
	@RequiredParam(value = "pageSize")
	public int pageSize;
	/**
	 * 排序方式
	 */
	@OptionalParam(value = "orderBy")
	public String orderBy;

	/**
	 * 不传入为从第一页开始
	 */
	@OptionalParam(value = "startKey")
	public String startKey;

	/**
	 * 分类代码
	 */
	@RequiredParam(value = "category")
	public String category;
}
