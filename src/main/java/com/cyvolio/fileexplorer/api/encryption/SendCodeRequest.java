/*
 * GET request with IMEI and a boolean isEng parameter, returning a String. By getParams's
 * dot-to-slash rule, privateFile.reset maps to privateFile/reset under the base URL.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequestMarker;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value="GET")
@RestMethodUrl(value="privateFile.reset")
@RequestMarker
public class SendCodeRequest extends FileExplorerRequestBase<String>{

	@RequiredParam(value="IMEI")
	public String imei;
	
	@RequiredParam(value="isEng")
	public boolean isEng;
	
}
