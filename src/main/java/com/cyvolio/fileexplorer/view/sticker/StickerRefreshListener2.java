/*
 * Connects a StickerView's pull-to-refresh list to its StickerListController. A pull-down forces a
 * refresh, and load-more asks for the next page.
 */
package com.cyvolio.fileexplorer.view.sticker;

import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class StickerRefreshListener2 implements RefreshListView.RefreshListener {

    final StickerView stickerView;

    StickerRefreshListener2(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void onLoadMore() {
        Logger2.log("0-0", "shared view onloadmore");
        // While a load is running, no second request starts; stopLoadMore is called on the list
        // instead.
        if(!this.stickerView.pageController.isLoading()) {
            this.stickerView.pageController.loadNext();
        } else {
            this.stickerView.listView.stopLoadMore();
        }

    }

    @Override
    public void onRefresh() {
        Logger2.log("0-0", "shared view onrefresh");
        this.stickerView.pageController.forceRefresh(false);
    }

    @Override
    public void checkLockPattern() {
    }
}
