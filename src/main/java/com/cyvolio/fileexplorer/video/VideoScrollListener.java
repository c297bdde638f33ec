/*
 * Ties list scrolling to media work: image loading pauses during a fling and resumes in any other
 * scroll state, and a playing inline video is torn down once it scrolls fully out of view by
 * releasing the player, forgetting the holder, showing the item's info and emptying its container.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;
import android.widget.AbsListView;

import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;

class VideoScrollListener implements AbsListView.OnScrollListener {
    final WeChatVideoFragment fragment;
    private WeChatVideoActivity activity;
    /**
     * Reused for every getLocationInWindow call, which writes x and y into it.
     */
    private int[] location;

    VideoScrollListener(WeChatVideoFragment fragment) {
        this.fragment = fragment;
        this.location = new int[2];
        this.activity = (WeChatVideoActivity) fragment.activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            this.fragment.imageLoader.pauseLoads();
        } else {
            this.fragment.imageLoader.resumeLoads();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance().getViewHolder();
        if (holder != null) {
            VideoPlayerView videoView = (VideoPlayerView) holder.videoContainer.getChildAt(0);
            if (videoView != null && videoView.isPlaying()) {
                videoView.getLocationInWindow(this.location);
                int y = this.location[1];
                int toolbarBottom = this.activity.getToolbarAreaHeight();
                // Out of view means the top is below the activity's total height or the bottom is
                // above the toolbar: with a toolbar bottom of 200, a 400-pixel view at y = -500
                // ends at -100 and is stopped.
                if (y > this.activity.getTotalHeight() || videoView.getHeight() + y < toolbarBottom) {
                    VideoPlayerManager.getInstance().release();
                    VideoPlayerManager.getInstance().setViewHolder(null);
                    holder.showInfo.setVisibility(View.VISIBLE);
                    holder.videoContainer.removeAllViewsInLayout();
                }
            }
        }
    }
}
