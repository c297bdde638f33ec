/*
 * Translates list gestures into work for a StickerPanel. A pull-down starts a scan chosen by the
 * panel's mode, and a pull-up asks the page controller for the next page.
 */
package com.cyvolio.fileexplorer.view.sticker;

import com.cyvolio.fileexplorer.sticker.StickerScanner;
import com.cyvolio.fileexplorer.sticker.WechatEmojiManager;
import com.cyvolio.fileexplorer.widget.RefreshListView;

class StickerRefreshListener implements RefreshListView.RefreshListener {

    final StickerPanel panel;
    StickerRefreshListener(StickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRefresh() {
        // Only modes 1 and 3 start a scan; any other mode makes a pull-down do nothing here.
        if (panel.mode == 1) {
            StickerScanner.getInstance().scan();
        } else if (panel.mode == 3) {
            WechatEmojiManager.getInstance().scanAsync();
        }
    }

    @Override
    public void onLoadMore() {
        // When a load is already in flight, the load-more indicator is stopped, so the list does
        // not stay stuck in its loading state waiting for a second request.
        if (!panel.pageController.isLoading()) {
            panel.pageController.loadNext();
        } else {
            panel.listView.stopLoadMore();
        }
    }

    @Override
    public void checkLockPattern() {

    }

}
