/*
 * JSON body with a single integer read from the status key.
 */
package com.cyvolio.fileexplorer.api.encryption;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class OkResponse extends ResponseBase{

	@JsonProperty(value="status")
	public int status;
}
