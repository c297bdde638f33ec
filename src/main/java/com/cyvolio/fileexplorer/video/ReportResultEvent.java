package com.cyvolio.fileexplorer.video;

/**
 * Posted on the event bus when a hot-video request ends. type: 1 report, 2 share, 3 praise,
 * 4 play. result is the task's error code (0 success, -1 failure); count is the server's new
 * share or praise count, or -1 when unknown.
 */
public class ReportResultEvent {
    public int count = -1;
    public int type;
    public int result;

    public ReportResultEvent(int errorCode, int type) {
        this.result = errorCode;
        this.type = type;
    }
}
