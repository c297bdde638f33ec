/*
 * Maps the server's error body. ErrorHandler reads error_code and error_text to decide whether a
 * response is an error, then forwards all four fields as broadcast extras.
 */
package com.cyvolio.fileexplorer.api.base;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

/**
 * json接口错误返回消息的定义
 * 
 */
public class JsonErrorResponse extends ResponseBase {
    @JsonProperty(value = "error")
    public String error;
    @JsonProperty(value = "error_code")
    public int errorCode;
    @JsonProperty(value = "error_text")
    public String errorMsg;
    @JsonProperty(value = "error_retry_seconds")
    public int retrySeconds;
}
