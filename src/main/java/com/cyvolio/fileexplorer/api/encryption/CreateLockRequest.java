/*
 * POST request carrying mail, password and IMEI parameters, with a String result. By getParams's
 * dot-to-slash rule, privateFile.create maps to privateFile/create under the base URL.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequestMarker;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value="POST")
@RestMethodUrl(value="privateFile.create")
@RequestMarker
public class CreateLockRequest extends FileExplorerRequestBase<String>{

	@RequiredParam(value="mail")
	public String mail;
	
	@RequiredParam(value="password")
	public String password;
	
	@RequiredParam(value="IMEI")
	public String imei;
	
}
