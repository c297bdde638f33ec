/*
 * Holds the parsed result of the expression list API: an array of share groups from the data field
 * plus a hasNext flag for paging. Each ShareGroup bundles its ExpressionItem images with counters
 * and sharer details. Each ExpressionItem turns its numeric type code into a file extension
 * through getExtension.
 */
package com.cyvolio.fileexplorer.api.expression;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

/**
 * 表情包获取列表API的返回结果
 */
public class ExpressionListResponse extends ResponseBase {

    /**
     * 表情列表
     */
    @JsonProperty(value = "data")
    public ShareGroup[] groupList;

    /**
     * 数据列表中是否还有下一页的数据，true表示有
     */
    @JsonProperty(value = "hasNext")
    public boolean hasNext;

    public static class ExpressionItem {
        /**
         * 表情图唯一ID
         */
        @JsonProperty(value = "id")
        public int itemId;

        /**
         * 表情图片类型 1=gif 2=jpg 3=png 4=jpeg
         */
        @JsonProperty(value = "type")
        public int itemType;

        /**
         * 图片名
         */
        @JsonProperty(value = "img")
        public String imageName;

        /**
         * Maps the type code to an extension without a leading dot, for example 3 gives png and 4
         * gives jpeg; any code outside 1 to 4 yields an empty string, never null.
         */
        public String getExtension() {
            if (itemType == 1) {
                return "gif";
            } else if (itemType == 2) {
                return "jpg";
            } else if (itemType == 3) {
                return "png";
            } else if (itemType == 4) {
                return "jpeg";
            } else {
                return "";
            }
        }

    }

    /**
     * One entry of the data array; its counters sit at group level, so all images in
     * shareExpressions share one play, download and like count.
     */
    public static class ShareGroup {

        @JsonProperty(value = "id")
        public int groupId;

        /**
         * 页面id
         */
        @JsonProperty(value = "page_id")
        public String pageId;


        /**
         * 表情
         */
        @JsonProperty(value = "share_expression")
        public ExpressionItem[] shareExpressions;


        /**
         * 播放次数
         */
        @JsonProperty(value = "gcount")
        public long gCount;

        /**
         * 下载次数
         */
        @JsonProperty(value = "dcount")
        public long dCount;

        /**
         * 点赞次数
         */
        @JsonProperty(value = "ucount")
        public int uCount;

        /**
         * 发布者用户名
         */
        @JsonProperty(value = "sharer")
        public String sharer;

        /**
         * 发布时间
         */
        @JsonProperty(value = "share_time")
        public long shareTime;


    }
}
