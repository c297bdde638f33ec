/*
 * Holds one app entry from the scan-config JSON. Each public field is filled from the key named in
 * its @JsonProperty, so appName_en lands in appNameEn.
 */
package com.cyvolio.fileexplorer.apptag;

import com.cyvolio.fileexplorer.apptag.utils.json.JsonProperty;

public class AppInfoConfig {
    @JsonProperty("appId")   public long appId;
    @JsonProperty("packageName")  public String packageName;
    @JsonProperty("appName")   public String appName;
    @JsonProperty("appName_en")   public String appNameEn;
    @JsonProperty("appIcon")  public String appIcon;
    @JsonProperty("dirName")  public String dirName;
}
