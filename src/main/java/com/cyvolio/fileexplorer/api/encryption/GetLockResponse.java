/*
 * JSON body holding the mail and password fields, read from keys of the same names.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class GetLockResponse extends ResponseBase{

	@JsonProperty(value="mail")
	public String mail;
	@JsonProperty(value="password")
	public String password;
	
}
