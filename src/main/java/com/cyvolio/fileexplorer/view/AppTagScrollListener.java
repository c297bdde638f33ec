/*
 * Pauses FileIconHelper's icon loading while AppTagActivity's list flings and resumes it for every
 * other scroll state.
 */
package com.cyvolio.fileexplorer.view;

import android.widget.AbsListView;

import com.cyvolio.fileexplorer.model.FileIconHelper;

class AppTagScrollListener implements AbsListView.OnScrollListener {
    final AppTagActivity activity;

    AppTagScrollListener(AppTagActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 2 is SCROLL_STATE_FLING. Loads pause during a fling and resume when idle or during touch
        // scrolling.
        if (scrollState == 2) {
            FileIconHelper.getInstance(this.activity.getApplicationContext()).pauseLoads();
        } else {
            // Runs on each non-fling change, including idle and touch scroll, so resumeLoads can
            // be called when loads were never paused.
            FileIconHelper.getInstance(this.activity.getApplicationContext()).resumeLoads();
        }
    }

    /**
     * Left empty: loading depends only on scroll state, not on position.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
