package com.cyvolio.fileexplorer.video;

/**
 * One video row of the WeChat video screen. A local video (FileListManager.getVideoFiles) fills
 * path, createTime (the file's modify time), size and length (ms); a hot video
 * (WeChatVideoManager.parseVideoList) fills the server's fields, with length in seconds.
 */
public class VideoItem {
    public String rowkey;
    public String gcid;
    public String path;
    public String title;
    public long size;
    public long length;
    public long createTime;
    public long downloadNum;
    public int totalCount;
    public long praiseNum;
    public long shareNum;
    public String vframeUrl;
    public String userName;
    public String playUrl;
    public boolean liked;
}
