/*
 * Handles the remote list's pull-to-refresh and load-more gestures: a refresh records and shows
 * the refresh time and asks the fragment for newer entries, while load-more asks for the page
 * after lastRowKey.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class RemoteRefreshListener implements RefreshListView.RefreshListener {
    final RemoteVideoFragment fragment;

    RemoteRefreshListener(RemoteVideoFragment remoteVideoFragment) {
        this.fragment = remoteVideoFragment;
    }

    @Override
    public void checkLockPattern() {
    }

    @Override
    public void onRefresh() {
        VideoPlayerManager.getInstance().clearViewHolder();
        long currentTime = System.currentTimeMillis();
        // Saving the time lets the next onCreateView show it as the last refresh.
        AppPreferences.setLastRefreshingTime(currentTime);
        this.fragment.listView.setRefreshTime(this.fragment.getString(
                R.string.rlv_last_loading_time,
                TimeUtils.formatRelativeTime(this.fragment.activity, currentTime)));
        this.fragment.refreshFromNetwork();
    }

    @Override
    public void onLoadMore() {
        // While a load-more request is still pending, a new gesture only ends the list's load-more
        // indicator instead of sending a second request.
        if (!this.fragment.loadingMore) {
            RemoteVideoFragment.loadVideos(this.fragment, this.fragment.lastRowKey);
        } else {
            this.fragment.listView.stopLoadMore();
        }
    }
}
