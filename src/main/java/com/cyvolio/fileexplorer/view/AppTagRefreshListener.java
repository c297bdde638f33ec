package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileListRefresher;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class AppTagRefreshListener implements RefreshListView.RefreshListener {
    final AppTagActivity activity;

    AppTagRefreshListener(AppTagActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        // Pull-to-refresh forces a refresh.
        FileListRefresher.getInstance(this.activity.getApplicationContext()).refresh(true);
    }

    public void onLoadMore() {
        // Paging goes through the loader when useLoader is set; otherwise through loadMore.
        if (!this.activity.useLoader) {
            this.activity.loadMore();
        } else {
            this.activity.loader.loadNext();
        }
    }

    public void checkLockPattern() {
    }
}
