/*
 * Sends a praise for the video with the given gcid and posts a ReportResultEvent tagged 3 whose
 * count holds the server's praise total. The code is -1 for an empty response or a
 * NetworkException, otherwise 0.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoPaiseRequest;
import com.cyvolio.fileexplorer.api.video.VideoPaiseResponse;

class PraiseVideoTask implements Runnable {
    final WeChatVideoManager manager;
    final String gcid;

    PraiseVideoTask(WeChatVideoManager manager, String gcid) {
        this.manager = manager;
        this.gcid = gcid;
    }

    @Override
    public void run() {
        int errorCode = 0;
        // -1 marks an unknown total; it stays after any failure or when the response parses to
        // null.
        int praiseNum = -1;
        try {
            VideoPaiseRequest request = new VideoPaiseRequest();
            request.gcid = this.gcid;
            String json = ErrorHandler.execute(this.manager.context, request);
            if (TextUtils.isEmpty(json)) {
                errorCode = -1;
            } else {
                // Recorded in the manager's like store before parsing, so a non-empty response
                // that fails to parse still counts as liked, with code 0.
                this.manager.likeStore.like(this.gcid);
                VideoPaiseResponse praise = JsonUtils.parse(json, VideoPaiseResponse.class);
                if (praise != null) {
                    praiseNum = praise.praiseNum;
                }
            }
        } catch (NetworkException e) {
            errorCode = -1;
            Log.w("WeChatVideoManager", "praise video failed", e);
        }
        ReportResultEvent videoResult = new ReportResultEvent(errorCode, 3);
        videoResult.count = praiseNum;
        de.greenrobot.event.EventBus.getDefault().post(videoResult);
    }
}
