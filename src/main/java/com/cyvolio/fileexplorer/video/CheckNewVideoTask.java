/*
 * Asks the server how many new videos exist in the "weichat" category, optionally counting from a
 * start key, and posts the answer as a CountInfo on the default EventBus from whatever thread runs
 * the task. A NetworkException is logged rather than thrown, and the event is still posted.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoCheckRequest;
import com.cyvolio.fileexplorer.api.video.VideoCheckResponse;

class CheckNewVideoTask implements Runnable {
    final WeChatVideoManager manager;
    final String startKey;
    final boolean showNew;

    CheckNewVideoTask(WeChatVideoManager manager, String startKey, boolean showNew) {
        this.manager = manager;
        this.startKey = startKey;
        this.showNew = showNew;
    }

    @Override
    public void run() {
        // Stays null after an empty response or a NetworkException, so the posted CountInfo then
        // carries a null count.
        String newNum = null;
        try {
            VideoCheckRequest request = new VideoCheckRequest();
            request.category = "weichat";
            if (!TextUtils.isEmpty(this.startKey)) {
                request.startKey = this.startKey;
            }
            String json = ErrorHandler.execute(this.manager.context, request);
            if (!TextUtils.isEmpty(json)) {
                newNum = JsonUtils.parse(json, VideoCheckResponse.class).newNum;
            }
        } catch (NetworkException e) {
            Log.w("WeChatVideoManager", "check new video failed", e);
        }
        CountInfo countInfo = new CountInfo(newNum);
        countInfo.showNew = this.showNew;
        de.greenrobot.event.EventBus.getDefault().post(countInfo);
    }
}
