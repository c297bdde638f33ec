/*
 * Holds one setting as a key and value string pair, read from the JSON fields of the same names.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class SettingsResponse extends ResponseBase {

    @JsonProperty(value = "key")
    public String key;

    @JsonProperty(value = "value")
    public String value;

}
