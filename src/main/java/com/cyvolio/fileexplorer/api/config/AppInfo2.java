/*
 * Holds one entry of the scan configuration's apps list: name, package, icon and tag fields plus
 * enAppName and twAppName variants, each read from the JSON key of the same name.
 */
package com.cyvolio.fileexplorer.api.config;

import com.michael.corelib.internet.core.json.JsonProperty;

public class AppInfo2 {
    
    @JsonProperty(value = "appId")
    public long appId;
    @JsonProperty(value = "appName")
    public String appName;
    @JsonProperty(value = "packageName")
    public String packageName;
    @JsonProperty(value = "appIcon")
    public String appIcon;
    @JsonProperty(value = "appTag")
    public String appTag;
    @JsonProperty(value = "enAppName")
    public String enAppName;
    @JsonProperty(value = "twAppName")
    public String twAppName;


}
