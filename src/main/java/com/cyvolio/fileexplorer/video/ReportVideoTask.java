/*
 * Reports a video, identified by rowkey and gcid, to the server with a numeric reason and an
 * optional memo, then posts a ReportResultEvent tagged 1 on the default EventBus. The code is 0
 * only for a non-empty response; an empty response or a NetworkException gives -1, and both cases
 * are logged.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoReportRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

class ReportVideoTask implements Runnable {
    final int reason;
    final String rowkey;
    final String gcid;
    final String memo;
    final WeChatVideoManager manager;

    ReportVideoTask(WeChatVideoManager manager, String rowkey, String gcid, int reason, String memo) {
        this.manager = manager;
        this.rowkey = rowkey;
        this.gcid = gcid;
        this.reason = reason;
        this.memo = memo;
    }

    @Override
    public void run() {
        int errorCode = 0;
        try {
            VideoReportRequest request = new VideoReportRequest();
            request.rowkey = this.rowkey;
            request.gcid = this.gcid;
            request.reason = this.reason;
            // An empty or null memo is left unset on the request.
            if (!TextUtils.isEmpty(this.memo)) {
                request.memo = this.memo;
            }
            String json = ErrorHandler.execute(this.manager.context, request);
            if (TextUtils.isEmpty(json)) {
                errorCode = -1;
                Logger2.log("WeChatVideoManager", "report illegal video:" + json);
            }
        } catch (NetworkException e) {
            errorCode = -1;
            Log.w("WeChatVideoManager", "report illegal video failed", e);
        }
        de.greenrobot.event.EventBus.getDefault().post(new ReportResultEvent(errorCode, 1));
    }
}
