/*
 * Registers a share of the video with the given gcid and posts a ReportResultEvent tagged 2 on the
 * default EventBus, with the server's share total in its count.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoShareRequest;
import com.cyvolio.fileexplorer.api.video.VideoShareResponse;

class ShareVideoTask implements Runnable {
    final WeChatVideoManager manager;
    final String gcid;

    ShareVideoTask(WeChatVideoManager manager, String gcid) {
        this.manager = manager;
        this.gcid = gcid;
    }

    @Override
    public void run() {
        int errorCode = 0;
        // -1 means the total is unknown: it stays after an empty response, a NetworkException or a
        // response that parses to null.
        int shareNum = -1;
        try {
            VideoShareRequest request = new VideoShareRequest();
            request.gcid = this.gcid;
            String json = ErrorHandler.execute(this.manager.context, request);
            // Only an empty response or a NetworkException sets code -1; a non-empty response that
            // parses to null keeps code 0.
            if (TextUtils.isEmpty(json)) {
                errorCode = -1;
            } else {
                VideoShareResponse share = JsonUtils.parse(json, VideoShareResponse.class);
                if (share != null) {
                    shareNum = share.shareNum;
                }
            }
        } catch (NetworkException e) {
            errorCode = -1;
            Log.w("WeChatVideoManager", "share video failed", e);
        }
        ReportResultEvent videoResult = new ReportResultEvent(errorCode, 2);
        videoResult.count = shareNum;
        de.greenrobot.event.EventBus.getDefault().post(videoResult);
    }
}
