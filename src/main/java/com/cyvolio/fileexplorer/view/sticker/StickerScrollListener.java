/*
 * Pauses FileIconHelper image loads while a StickerView list flings and resumes them in every
 * other scroll state. onScroll does nothing.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.widget.AbsListView;

import com.cyvolio.fileexplorer.model.FileIconHelper;

class StickerScrollListener implements AbsListView.OnScrollListener {

    final StickerView stickerView;

    StickerScrollListener(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses loads; idle and touch-scroll both resume them.
        if(scrollState == SCROLL_STATE_FLING) {
            // The helper is looked up through the view's activity application context on each
            // state change, so the listener keeps no loader of its own.
            FileIconHelper.getInstance(this.stickerView.activity.getApplicationContext()).pauseLoads();
        } else {
            FileIconHelper.getInstance(this.stickerView.activity.getApplicationContext()).resumeLoads();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
