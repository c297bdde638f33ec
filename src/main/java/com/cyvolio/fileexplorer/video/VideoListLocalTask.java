/*
 * Posts the manager's cached video list, with liked entries marked, as a VideoUploadResult flagged
 * fromCache, without touching the network.
 */
package com.cyvolio.fileexplorer.video;

import java.util.List;

class VideoListLocalTask implements Runnable {

    final WeChatVideoManager manager;

    VideoListLocalTask(WeChatVideoManager weChatVideoManager) {
        this.manager = weChatVideoManager;
    }

    @Override
    public void run() {
        List<VideoItem> list = this.manager.loadCachedVideos();
        WeChatVideoManager.markLiked(this.manager, list);
        VideoUploadResult videoUploadResult = new VideoUploadResult();
        videoUploadResult.fromCache = true;
        videoUploadResult.videos = list;
        // succeeded is set whatever the cache returned, including no videos.
        videoUploadResult.succeeded = true;
        de.greenrobot.event.EventBus.getDefault().post(videoUploadResult);
    }
}
