/*
 * Fetches one page of the "weichat" video list and posts it as a VideoUploadResult on the default
 * EventBus. A first page, one with no start key, also stores the raw JSON in the "video_api_cache"
 * preferences and its first rowkey as the update key; ascending pages store their last rowkey
 * instead. When a first-page request throws NetworkException, the manager's cached videos are
 * posted in its place.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.NetworkException;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoListRequest;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.util.List;

class VideoListRemoteTask implements Runnable {
    final WeChatVideoManager manager;
    final String orderBy;
    final String startKey;
    final int pageSize;

    VideoListRemoteTask(WeChatVideoManager manager, int pageSize, String startKey,String orderBy) {
        this.manager = manager;
        this.pageSize = pageSize;
        this.startKey = startKey;
        this.orderBy = orderBy;
    }

    @Override
    public void run() {
        int pageSizeSet = 20;
        VideoUploadResult videoUploadResult = new VideoUploadResult();
        int errorCode = 0;
        boolean success = false;
        boolean use_cache = false;
        List<VideoItem> list = null;
        try {
            VideoListRequest request = new VideoListRequest();
            request.category = "weichat";
            int pageSizeGet = pageSize;
            // The page size is capped at 20: 50 becomes 20, -3 becomes 20, and 0 or 5 pass through
            // unchanged.
            if (pageSize > pageSizeSet || pageSize < 0) {  //每页数量如果超过20
                pageSizeGet = pageSizeSet;
            }
            request.pageSize = pageSizeGet;
            if (!TextUtils.isEmpty(startKey)) {
                request.startKey = startKey;
            }

            request.orderBy = orderBy;

            String json = ErrorHandler.execute(this.manager.context, request);
            // An empty response posts succeeded false, resultCode 0 and null videos.
            if (TextUtils.isEmpty(json)) {
                success = false;
            } else {
                list = this.manager.parseVideoList(json);
                if (list == null) {
                    success = false;
                } else {
                    // succeeded means a full page: with 20 requested, 13 returned gives false even
                    // though those 13 are still posted.
                    if (list.size() != pageSizeGet) {
                        success = false;
                    } else {
                        success = true;
                    }
                }
                int size = list != null ? list.size() : 0;
                if (TextUtils.isEmpty(startKey)) {
                    VideoItem item = size > 0 ? list.get(0) : null;
                    if (item != null) {
                        Logger2.log("WeChatVideoManager", "set init updatekey:" + item.rowkey);
                        AppPreferences.setUpdateWechatVideoKey(item.rowkey);
                    }

                    this.manager.context
                            .getSharedPreferences("video_api_cache", Context.MODE_PRIVATE)
                            .edit()
                            .putString("video_list",json).apply();
                }

                // Runs after the first-page block, so a first page fetched in ascending order ends
                // with its last rowkey saved as the update key.
                if(TextUtils.equals(orderBy, "asc")) {
                    VideoItem item = size > 0 ? list.get(size - 1) : null;
                    if (item != null) {
                        Logger2.log("WeChatVideoManager", "set asc updatekey:" + item.rowkey);
                        AppPreferences.setUpdateWechatVideoKey(item.rowkey);
                    }
                }
            }

        } catch (NetworkException e) {
            // A NetworkException code of -1 is passed on; any other code becomes -2.
            errorCode = -1 == e.getErrorCode() ? -1 : -2;
            Log.w("WeChatVideoManager", "load remote video failed", e);
            // Only a first page falls back to the cache; a failed later page loads no cache and
            // keeps fromCache false.
            if (TextUtils.isEmpty(startKey)) {
                list = this.manager.loadCachedVideos();
                use_cache = true;
            }
        }

        // Liked flags are applied to whichever list is posted, fresh or cached.
        WeChatVideoManager.markLiked(this.manager, list);

        videoUploadResult.succeeded = success;
        videoUploadResult.resultCode = errorCode;
        videoUploadResult.startKey = startKey;
        videoUploadResult.videos = list;
        videoUploadResult.fromCache = use_cache;
        de.greenrobot.event.EventBus.getDefault().post(videoUploadResult);
    }
}
