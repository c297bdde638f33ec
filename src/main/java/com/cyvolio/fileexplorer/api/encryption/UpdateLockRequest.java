/*
 * POST request sending old_pw, new_pw and IMEI, with a String result. By getParams's dot-to-slash
 * rule, privateFile.update maps to privateFile/update under the base URL.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequestMarker;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value="POST")
@RestMethodUrl(value="privateFile.update")
@RequestMarker
public class UpdateLockRequest extends FileExplorerRequestBase<String>{

	@RequiredParam(value="old_pw")
	public String old_pw;
	
	@RequiredParam(value="new_pw")
	public String new_pw;
	
	@RequiredParam(value="IMEI")
	public String imei;
	
}
