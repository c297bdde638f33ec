/*
 * Player callback for a video playing inline in a local list row: it opens the full-screen player,
 * reports local full-screen and pause events built from the row's gcid and size, and on completion
 * tears the inline player down and shows the row's info again.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickPlayerEvent;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;

class LocalPlayerCallback implements VideoPlayerView.PlayPageCallback {
	final WeChatVideoFragment fragment;
	final VideoPlayerView player;
	final WeChatVideoAdapter.ViewHolder holder;
	
	LocalPlayerCallback(WeChatVideoFragment fragment, VideoPlayerView player, WeChatVideoAdapter.ViewHolder holder) {
		this.fragment = fragment;
		this.player = player;
		this.holder = holder;
		
	}

	@Override
	public void onPaused() {
		// The full-screen activity gets the current uri, title and row size, an empty fourth
		// argument and the source tag local.
		FullScreenActivity.start(this.fragment.activity, this.player.getContentUri(), this.player.getTitle(), "", "local", this.holder.sizeValue);
		String buildVideoJson = WeChatVideoFragment.buildVideoJson(this.fragment, this.holder.gcid, this.player.getTitle(), this.holder.sizeValue);
		Analytics.report(new ClickPlayerEvent("local", "full_screen", buildVideoJson));
    }

	@Override
    public void onControlsHidden() {
		String buildVideoJson = WeChatVideoFragment.buildVideoJson(this.fragment, this.holder.gcid, this.player.getTitle(), this.holder.sizeValue);
		Analytics.report(new ClickPlayerEvent("local", "pause", buildVideoJson));
    }

	@Override
    public void onCompletion() {
		// Releases the player before clearing the shared holder and removing its view, leaving the
		// row as it looked before playback.
		VideoPlayerManager.getInstance().release();
		VideoPlayerManager.getInstance().setViewHolder(null);
		this.holder.videoContainer.removeAllViewsInLayout();
		this.holder.showInfo.setVisibility(View.VISIBLE);
	}
}
