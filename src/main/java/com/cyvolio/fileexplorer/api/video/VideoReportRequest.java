/*
 * Declares a POST request to the file.reportSpam API that reports one file. rowkey, gcid and an
 * integer reason code are required, while memo is optional extra text from the user.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.OptionalParam;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 影音库举报接口
 */
@HttpMethod(value = "POST")
@ApiMethod(value = "file.reportSpam")
@ApiRequest
public class VideoReportRequest extends FileExplorerRequestBase<String> {

	/**
	 * 被举报的文件的rowkey
	 */
	@RequiredParam(value = "rowkey")
	public String rowkey;

	/**
	 * Required like rowkey; the request carries both values, so both must be set before sending.
	 */
	@RequiredParam(value = "gcid")
	public String gcid;

	/**
	 * 表示被举报的原因
	 */
	@RequiredParam(value = "reason")
	public int reason;

	/**
	 * 用户的补充信息
	 */
	@OptionalParam(value = "memo")
	public String memo;

}
