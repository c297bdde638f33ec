/*
 * Handles pull-to-refresh on the local video list: a refresh forgets the player's view holder and
 * calls scan(true) on FileListManager2, after which the fragment's onScanFinished reloads the
 * list; the lock-pattern and load-more callbacks do nothing.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class VideoRefreshListener implements RefreshListView.RefreshListener {
    final WeChatVideoFragment fragment;

    VideoRefreshListener(WeChatVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void checkLockPattern() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        VideoPlayerManager.getInstance().clearViewHolder();
        FileListManager2.getInstance(this.fragment.context).scan(true);
    }
}
