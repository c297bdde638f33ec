/*
 * Describes a GET request to the expression.list API for one page of expression groups; callers
 * set the public fields directly, and the class overrides getRequestVersion to report 1.1.
 */
package com.cyvolio.fileexplorer.api.expression;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 表情包获取列表API
 */
@HttpMethod(value = "GET")
@ApiMethod(value = "expression.list")
@ApiRequest
public class ExpressionListRequest extends FileExplorerRequestBase<String> {

    public static final String REFRESH = "refresh";
    public static final String LOAD_MORE = "loadmore";

    /**
     * These required fields have no initial values, so lastId and type stay null and pageSize
     * stays 0 until a caller assigns them.
     */
    @RequiredParam(value = "last_id")
    public String lastId;

    @RequiredParam(value = "page_size")
    public int pageSize;

    @RequiredParam(value = "type")
    public String type;

    @Override
    protected String getRequestVersion() {
        return "1.1";
    }

}
