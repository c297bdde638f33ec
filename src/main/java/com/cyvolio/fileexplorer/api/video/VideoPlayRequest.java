/*
 * Declares a POST request to the file.play API that names a single item by its required gcid
 * string.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value = "POST")
@ApiMethod(value = "file.play")
@ApiRequest
public class VideoPlayRequest extends FileExplorerRequestBase<String> {

	/**
	 * Starts as null; being required, it must be assigned before the request is sent.
	 */
	@RequiredParam(value = "gcid")
	public String gcid;

}
