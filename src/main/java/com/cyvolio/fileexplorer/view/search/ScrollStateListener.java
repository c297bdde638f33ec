/*
 * Pauses FileIconHelper's icon loads while the result list flings. Every other scroll state
 * resumes them, both idle and a finger-held scroll.
 */
package com.cyvolio.fileexplorer.view.search;

import android.widget.AbsListView;

import com.cyvolio.fileexplorer.model.FileIconHelper;

/**
 * Switches icon loading with the result list's scroll state, as the detail page does.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
    final SearchResultFragment fragment;

    ScrollStateListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading, so icons keep loading during a slow drag.
        if (scrollState == SCROLL_STATE_FLING) {
            FileIconHelper.getInstance(fragment.activity).pauseLoads();
        } else {
            FileIconHelper.getInstance(fragment.activity).resumeLoads();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
