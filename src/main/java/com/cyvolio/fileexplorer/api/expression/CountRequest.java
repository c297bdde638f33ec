/*
 * Describes a GET request to the expression.count API that records one use, save or like of an
 * expression; the constructor fills both required parameters, and TYPE_USE (1), TYPE_SAVE (2) and
 * TYPE_LIKE (3) name the type values.
 */
package com.cyvolio.fileexplorer.api.expression;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.ApiRequest;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;

/**
 * 表情包计数接口
 */
@HttpMethod(value = "GET")
@ApiMethod(value = "expression.count")
@ApiRequest
public class CountRequest extends FileExplorerRequestBase<String> {

    /**
     * 使用次数
     */
    public static final int TYPE_USE = 1;
    /**
     * 保存次数
     */
    public static final int TYPE_SAVE = 2;
    /**
     * 点赞次数
     */
    public static final int TYPE_LIKE = 3;

    @RequiredParam(value = "id")
    private int id;
    /**
     * The constructor stores any int here unchecked, so a value other than the three TYPE_
     * constants is sent as is.
     */
    @RequiredParam(value = "type")
    private int type;

    public CountRequest(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
