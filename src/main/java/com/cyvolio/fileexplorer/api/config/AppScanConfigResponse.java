/*
 * Response type of GetAppScanConfigRequest. The JSON dataList object maps to ScanConfig, which
 * holds lists of AppDirInfo and AppInfo2, and maxOpver is kept as a string.
 */
package com.cyvolio.fileexplorer.api.config;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

import java.util.List;

public class AppScanConfigResponse extends ResponseBase {

    @JsonProperty(value = "dataList")
    public ScanConfig scanConfig;
    
    @JsonProperty(value = "maxOpver")
    public String maxOpver;

    public static class ScanConfig {
        @JsonProperty(value = "appDirs")
        public List<AppDirInfo> dirs;

        @JsonProperty(value = "apps")
        public List<AppInfo2> apps;
    }

}
