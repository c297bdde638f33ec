/*
 * POST request sending new_pw, scode and IMEI, with a String result. By getParams's dot-to-slash
 * rule, privateFile.resetPw maps to privateFile/resetPw under the base URL.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequestMarker;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value="POST")
@RestMethodUrl(value="privateFile.resetPw")
@RequestMarker
public class ResetLockRequest extends FileExplorerRequestBase<String>{

	@RequiredParam(value="new_pw")
	public String new_pw;
	
	@RequiredParam(value="scode")
	public String scode;
	
	@RequiredParam(value="IMEI")
	public String imei;
	
}
