/*
 * Reports a play of the video with the given gcid and posts a ReportResultEvent: code 0 for a
 * non-empty response, -1 for an empty one or a NetworkException. Its second argument, 4, differs
 * from the 1, 2 and 3 posted by the report, share and praise tasks.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoPlayRequest;

class PlayVideoTask implements Runnable {
    final WeChatVideoManager manager;
    final String gcid;

    PlayVideoTask(WeChatVideoManager manager, String gcid) {
        this.manager = manager;
        this.gcid = gcid;
    }

    @Override
    public void run() {
        int errorCode = 0;
        try {
            VideoPlayRequest request = new VideoPlayRequest();
            request.gcid = this.gcid;
            String json = ErrorHandler.execute(this.manager.context, request);
            errorCode = TextUtils.isEmpty(json) ? -1 : 0;
        } catch (NetworkException e) {
            errorCode = -1;
            Log.w("WeChatVideoManager", "play video failed", e);
        }
        de.greenrobot.event.EventBus.getDefault().post(new ReportResultEvent(errorCode, 4));
    }
}
