/*
 * GET request keyed only by the IMEI parameter, returning a String; by getParams's rule,
 * privateFile.get maps to privateFile/get under the base URL.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequestMarker;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value="GET")
@RestMethodUrl(value="privateFile.get")
@RequestMarker
public class GetLockRequest extends FileExplorerRequestBase<String>{

	@RequiredParam(value="IMEI")
	public String imei;
	
}
