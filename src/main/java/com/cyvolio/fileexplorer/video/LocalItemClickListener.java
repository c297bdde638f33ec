package com.cyvolio.fileexplorer.video;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickPlayerEvent;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;

class LocalItemClickListener implements AdapterView.OnItemClickListener {
    final WeChatVideoFragment fragment;

    LocalItemClickListener(WeChatVideoFragment weChatVideoFragment) {
        this.fragment = weChatVideoFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Only rows tagged with a ViewHolder can host the inline player; other rows are ignored.
        WeChatVideoAdapter.ViewHolder viewHolder = (WeChatVideoAdapter.ViewHolder) view.getTag();
        if (viewHolder != null) {
            // Adapter rows are offset by one from the video list, so row i shows videos[i - 1].
            VideoItem videoItem = (VideoItem) this.fragment.videos.get(i - 1);
            if (videoItem != null) {
                Uri parse = Uri.parse(videoItem.path);
                String title = FileFilterUtil.getTitle(this.fragment.activity, videoItem.path);
                String str = ((VideoItem) this.fragment.videos.get(i - 1)).gcid;
                String valueOf = String.valueOf(((VideoItem) this.fragment.videos.get(i - 1)).size);
                VideoPlayerManager instance = VideoPlayerManager.getInstance();
                // A tapped local video always starts from the beginning, not from the position a
                // previous video left behind.
                instance.setPosition(0L);
                this.fragment.playVideoInHolder(viewHolder, parse, title, i);
                Analytics.report(new ClickPlayerEvent("local", "play", WeChatVideoFragment.buildVideoJson(this.fragment, str, title, valueOf)));
            }
        }
    }
}
