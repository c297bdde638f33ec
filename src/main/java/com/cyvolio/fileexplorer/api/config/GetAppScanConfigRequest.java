/*
 * POST request for the app scan configuration, returning AppScanConfigResponse. By getParams's
 * dot-to-slash rule, scandir.open.syncAppDir maps to the path scandir/open/syncAppDir under the
 * base URL.
 */
package com.cyvolio.fileexplorer.api.config;

import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.OptionalParam;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value = "POST")
@RestMethodUrl(value = "scandir.open.syncAppDir")
public class GetAppScanConfigRequest extends FileExplorerRequestBase<AppScanConfigResponse> {

    @OptionalParam(value = "limit")
    public int limit;

    @RequiredParam(value = "opVer")
    public long opVer;

    @RequiredParam(value = "platform")
    public String platform = "android";

    @RequiredParam(value = "channel")
    public String channel = "inner";
    
}
