/*
 * Pauses image loading during flings and stops the inline player once its row has scrolled fully
 * out of the area between the toolbar and the bottom of the screen, restoring that row's info
 * view.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;
import android.widget.AbsListView;

import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;

class RemoteScrollListener implements AbsListView.OnScrollListener {

    final RemoteVideoFragment fragment;
    /**
     * Reused buffer for the player's window coordinates; index 1 holds the top edge.
     */
    private int[] location = new int[2];
    private WeChatVideoActivity activity;

    RemoteScrollListener(RemoteVideoFragment remoteVideoFragment) {
        this.fragment = remoteVideoFragment;
        this.activity = (WeChatVideoActivity) this.fragment.activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Image loading pauses only in SCROLL_STATE_FLING and resumes in every other state.
        if (scrollState == SCROLL_STATE_FLING) {
            this.fragment.imageLoader.pauseLoads();
        } else {
            this.fragment.imageLoader.resumeLoads();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        WeChatVideoAdapter.ViewHolder holder = VideoPlayerManager.getInstance()
                .getViewHolder();
        if (holder != null) {
            VideoPlayerView player = (VideoPlayerView) holder.videoContainer
                    .getChildAt(0);
            if (player != null && player.isPlaying()) {
                player.getLocationInWindow(this.location);
                int playerTop = this.location[1];
                int toolbarHeight = this.activity.getToolbarAreaHeight();
                // The player counts as gone when its top lies below the total height or its bottom
                // lies above the toolbar area; with a 150 px toolbar, a player at top -200 and 300
                // px high ends at 100 and is released.
                if (playerTop > this.activity.getTotalHeight()
                        || playerTop + player.getHeight() < toolbarHeight) {
                    VideoPlayerManager.getInstance().release();
                    VideoPlayerManager.getInstance().setViewHolder(null);
                    holder.showInfo.setVisibility(View.VISIBLE);
                    holder.videoContainer.removeAllViewsInLayout();
                }
            }
        }
    }
}
