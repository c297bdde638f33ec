/*
 * Connects AppTagActivity's RefreshListView gestures to loading: pull-to-refresh asks
 * FileListManager2 to scan, and load-more restarts the activity's loader.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class AppTagRefreshListener implements RefreshListView.RefreshListener {
    final AppTagActivity activity;

    AppTagRefreshListener(AppTagActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        // The scan is only started here; nothing waits for its result.
        FileListManager2.getInstance(this.activity.getApplicationContext()).scan(true);
    }

    public void onLoadMore() {
        // The next page follows the last loaded item: restartLoad keeps the cursor.
        this.activity.restartLoad();
    }

    /**
     * Left empty, so no lock check runs from this list.
     */
    public void checkLockPattern() {
    }
}
