/*
 * Describes a POST request to the "file.query" REST method that carries a single gcid parameter
 * and is typed with String through FileExplorerRequestBase.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.net.core.annotation.HttpMethod;
import com.michael.corelib.net.core.annotation.RequestFlag;
import com.michael.corelib.net.core.annotation.RequestParam;
import com.michael.corelib.net.core.annotation.RestMethodName;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@RequestFlag
@RestMethodName(value = "file.query")
@HttpMethod(value = "POST")
public class VideoRequest extends FileExplorerRequestBase<String> {
    @RequestParam(value = "gcid")
    public String gcid;
}
