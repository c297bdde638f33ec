/*
 * Runnable that refreshes the downloaded panel of the activity held by the given TabPageChanger.
 */
package com.cyvolio.fileexplorer.view.sticker;

class ShowPagerRunnable implements Runnable {

    final StickerActivity.TabPageChanger changer;

    ShowPagerRunnable(StickerActivity.TabPageChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        this.changer.activity.downloadedPanel.refresh();
    }
}
