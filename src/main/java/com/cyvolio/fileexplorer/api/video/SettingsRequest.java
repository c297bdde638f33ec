/*
 * Declares a POST request to the file.getSettings API; it adds no parameters beyond whatever
 * FileExplorerRequestBase supplies.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

@HttpMethod(value = "POST")
@ApiMethod(value = "file.getSettings")
@ApiRequest
public class SettingsRequest extends FileExplorerRequestBase<String> {

}
