/*
 * Holds one video item parsed from JSON, grouping its identifiers, descriptive text, two playback
 * URLs (plain and rotated), a frame image URL, uploader details and popularity counters. The
 * counters are long, except totalCount, which is an int.
 */
package com.cyvolio.fileexplorer.api.video;

import com.michael.corelib.internet.core.ResponseBase;
import com.michael.corelib.internet.core.json.JsonProperty;

public class VideoResponse extends ResponseBase {

    /**
     * gcid编码
     */
    @JsonProperty(value = "gcid")
    public String gcid;

    /**
     * 视频标题
     */
    @JsonProperty(value = "title")
    public String title;

    /**
     * 视频路径
     */
    @JsonProperty(value = "path")
    public String path;

    /**
     * Kept as a String, the same type as the rowkey parameter that VideoReportRequest sends.
     */
    @JsonProperty(value = "rowkey")
    public String rowkey;

    /**
     * 原始大小
     */
    @JsonProperty(value = "size")
    public long size;

    /**
     * 视频长度
     */
    @JsonProperty(value = "length")
    public long length;

    /**
     * 视频播放地址
     */
    @JsonProperty(value = "playUrl")
    public String playUrl;

    /**
     * 带旋转角度的视频播放地址
     */
    @JsonProperty(value = "rotatedPlayUrl")
    public String rotatedPlayUrl;

    /**
     * 图片链接
     */
    @JsonProperty(value = "vframeUrl")
    public String vframeUrl;

    /**
     * 上传时间
     */
    @JsonProperty(value = "createTime")
    public long createTime;

    /**
     * 上传用户
     */
    @JsonProperty(value = "userName")
    public String userName;

    /**
     * 下载量
     */
    @JsonProperty(value = "downloadNum")
    public long downloadNum;

    /**
     * 共享量
     */
    @JsonProperty(value = "shareNum")
    public long shareNum;

    /**
     * 赞数量
     */
    @JsonProperty(value = "praiseNum")
    public long praiseNum;

    /**
     * 总数量
     */
    @JsonProperty(value = "totalCount")
    public int totalCount;

}
