/*
 * Player callback for a video playing inline in a remote list row. It opens the full-screen player
 * with the video's gcid, reports hot-page full-screen and pause events, and on completion releases
 * the player, restores the row, reports the play through videoApi and, once only, offers the share
 * dialog.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickPlayerEvent;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;
import com.cyvolio.fileexplorer.storage.Logger2;

class RemotePlayerCallback implements VideoPlayerView.PlayPageCallback {

    final RemoteVideoFragment fragment;
    final VideoPlayerView player;
    final WeChatVideoAdapter.ViewHolder holder;
    /**
     * Row position handed over by playVideo; onResume passes -1, which fails the bounds check in
     * onCompletion, so a resumed video never brings up the share dialog.
     */
    final int position;

    RemotePlayerCallback(RemoteVideoFragment remoteVideoFragment,
            VideoPlayerView player, WeChatVideoAdapter.ViewHolder holder, int position) {
        this.fragment = remoteVideoFragment;
        this.player = player;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onPaused() {
        Logger2.log("RemoteVideoFragment", "remote page go to fullscreen");
        FullScreenActivity.start(this.fragment.activity,
                this.player.getContentUri(), this.player.getTitle(),
                this.holder.gcid, "hot_page", this.holder.sizeValue);

        String json = RemoteVideoFragment.buildPlayReportJson(this.fragment, this.holder.gcid,
                this.player.getTitle(), this.holder.sizeValue);
        Analytics.report(new ClickPlayerEvent("hot_page", "full_screen", json));
    }

    @Override
    public void onControlsHidden() {
        String json = RemoteVideoFragment.buildPlayReportJson(this.fragment, this.holder.gcid,
                this.player.getTitle(), this.holder.sizeValue);
        Analytics.report(new ClickPlayerEvent("hot_page", "pause", json));
    }

    @Override
    public void onCompletion() {
        Logger2.log("RemoteVideoFragment",
                new StringBuilder().append("rvf onEnded this=")
                        .append(this).toString());
        // Clearing the shared holder keeps RemoteScrollListener and the fragment's pause and
        // resume from acting on this row afterward.
        VideoPlayerManager.getInstance().release();
        VideoPlayerManager.getInstance().setViewHolder(null);
        this.holder.showInfo.setVisibility(View.VISIBLE);
        this.holder.videoContainer.removeAllViewsInLayout();
        this.fragment.videoApi.reportPlay(this.holder.gcid);

        // The share dialog appears only while the first-played-video preference is set; it is
        // cleared before the dialog opens, so later completions skip it.
        if (AppPreferences.isFirstPlayedVideo() && this.fragment.adapter != null) {
            if (this.position >= 0 && this.position < this.fragment.adapter.getCount()
            		&& this.fragment.adapter.getVideo(this.position) != null) {
                AppPreferences.setFirstPlayedVideo(false);
                RemoteVideoFragment.showShareDialog(this.fragment, this.fragment.videoList.get(this.position - 1));
            }
        }
    }
}
