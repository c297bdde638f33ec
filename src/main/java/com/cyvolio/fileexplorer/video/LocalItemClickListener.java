/*
 * Handles taps on local video rows: it takes the tapped row's ViewHolder and the matching
 * VideoItem from the fragment's list, starts inline playback in that row, and reports a local play
 * event built from the video's gcid, title and size.
 */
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WeChatVideoAdapter.ViewHolder viewHolder = (WeChatVideoAdapter.ViewHolder) view.getTag();
        // Only views tagged with a ViewHolder can host the player; taps on any other row are
        // ignored.
        if (viewHolder != null) {
            // Adapter rows are offset by one from the video list, so row position shows videos[position - 1].
            VideoItem videoItem = this.fragment.videos.get(position - 1);
            // A null entry in the list means nothing is played and nothing is reported.
            if (videoItem != null) {
                Uri uri = Uri.parse(videoItem.path);
                String title = FileFilterUtil.getTitle(this.fragment.activity, videoItem.path);
                String gcid = this.fragment.videos.get(position - 1).gcid;
                String size = String.valueOf(this.fragment.videos.get(position - 1).size);
                // Clears the shared player position to 0 before handing the row to the fragment
                // for playback.
                VideoPlayerManager.getInstance().setPosition(0L);
                this.fragment.playVideoInHolder(viewHolder, uri, title, position);
                Analytics.report(new ClickPlayerEvent("local", "play", WeChatVideoFragment.buildVideoJson(this.fragment, gcid, title, size)));
            }
        }
    }
}
