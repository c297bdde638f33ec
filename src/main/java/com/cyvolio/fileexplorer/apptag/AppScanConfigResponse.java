/*
 * Maps the top-level scan-config JSON: maxOpver, plus a dataList object whose appDirs and apps
 * arrays become lists of AppPathConfig and AppInfoConfig.
 */
package com.cyvolio.fileexplorer.apptag;

import com.cyvolio.fileexplorer.apptag.utils.json.JsonProperty;

import java.util.List;

/**
 * 
 * 应用扫描配置bean
 * 
 */
public class AppScanConfigResponse {
    @JsonProperty("maxOpver") public long maxOpver;
    @JsonProperty("dataList") public ScanConfig scanConfig;

    public static class ScanConfig {
        @JsonProperty("appDirs") public List<AppPathConfig> dataList;
        @JsonProperty("apps") public List<AppInfoConfig>  applist;
    }
    
}
