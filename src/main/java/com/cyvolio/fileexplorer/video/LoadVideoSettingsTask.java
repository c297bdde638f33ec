/*
 * Fetches the server's feature switches and posts them as a ToggleState on the default EventBus,
 * telling whether video and expression playback are enabled. Both flags start true and a setting
 * can only clear them, so an empty response, a network failure or malformed JSON all leave both
 * enabled.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.SettingsRequest;
import com.cyvolio.fileexplorer.api.video.SettingsResponse;

import org.json.JSONArray;
import org.json.JSONException;

class LoadVideoSettingsTask implements Runnable {
    final WeChatVideoManager manager;

    LoadVideoSettingsTask(WeChatVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        boolean playVideo = true;
        boolean playEmotion = true;
        try {
            SettingsRequest request = new SettingsRequest();
            String json = ErrorHandler.execute(this.manager.context, request);
            if (TextUtils.isEmpty(json)) {
                playEmotion = true;
                playVideo = true;
            } else {
                try {
                    JSONArray array = new JSONArray(json);
                    // Expects a JSON array whose elements each parse as a SettingsResponse; for
                    // example a single element with key "video" and value "disable" gives
                    // ToggleState(false, true).
                    for (int i = 0; i < array.length(); i++) {
                        SettingsResponse settings = JsonUtils.parse(array.getString(i), SettingsResponse.class);
                        if (settings != null) {
                            if ("video".equals(settings.key) && "disable".equals(settings.value)) {
                                playVideo = false;
                            }
                            if ("expression".equals(settings.key) && "disable".equals(settings.value)) {
                                playEmotion = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.w("WeChatVideoManager", "parse video settings failed", e);
                }
            }
        } catch (NetworkException e2) {
            Log.w("WeChatVideoManager", "get settings failed", e2);
        }
        de.greenrobot.event.EventBus.getDefault().post(new ToggleState(playVideo, playEmotion));
    }
}
