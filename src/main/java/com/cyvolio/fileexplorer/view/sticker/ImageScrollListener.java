/*
 * Pauses FileIconHelper image loads while a StickerPanel list flings and resumes them in every
 * other scroll state. onScroll does nothing.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.widget.AbsListView;

import com.cyvolio.fileexplorer.model.FileIconHelper;

class ImageScrollListener implements AbsListView.OnScrollListener {

    final StickerPanel panel;

    ImageScrollListener(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses loads; idle and touch-scroll both resume them.
        if(scrollState == SCROLL_STATE_FLING) {
            // The helper is looked up through the panel activity's application context on each
            // state change, so the listener keeps no loader reference of its own.
            FileIconHelper.getInstance(this.panel.activity.getApplicationContext()).pauseLoads();
        } else {
            FileIconHelper.getInstance(this.panel.activity.getApplicationContext()).resumeLoads();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
