/*
 * Holds one directory rule from the scan-config JSON, linked to an app by appId. Each public field
 * is filled from the key named in its @JsonProperty, so directName_en lands in directNameEn.
 */
package com.cyvolio.fileexplorer.apptag;

import com.cyvolio.fileexplorer.apptag.utils.json.JsonProperty;

public class AppPathConfig {
    @JsonProperty("dirId")   public long dirId;
    @JsonProperty("appId")   public long appId;
    @JsonProperty("dirName")  public String  dirName;
    @JsonProperty("dirType")   public int dirType;
    @JsonProperty("subDirName")  public String subDirName;
    @JsonProperty("subDirFlag")   public String subDirFlag;
    @JsonProperty("directName")   public String directName;
    @JsonProperty("directName_en")   public String directNameEn;
    @JsonProperty("state")   public String state;
}
