/*
 * Closes the full-screen player from the player's callbacks. A pause or the end of playback leaves
 * the screen: pushed content goes to the custom-action screen, and other content just finishes. A
 * pause also sends the exit event, and completion sends a play report when an id is present.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;

import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;

class FullScreenCallback implements VideoPlayerView.PlayPageCallback {

	final FullScreenActivity activity;

	FullScreenCallback(FullScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPaused() {
		if (activity.fromPush) {
			activity.exitToWechatVideo();
		} else {
			activity.reportExitFullScreen();
			activity.finish();
		}
	}

	@Override
	public void onControlsHidden() {
	}

	@Override
	public void onCompletion() {
		VideoPlayerManager.getInstance().setViewHolder(null);
		// reportPlay is called only when a gcid is present.
		if (!TextUtils.isEmpty(activity.gcid)) {
			WeChatVideoManager.getInstance(activity).reportPlay(activity.gcid);
		}
		if (activity.fromPush) {
			activity.exitToWechatVideo();
		} else {
			activity.finish();
		}
	}
}
