/*
 * Runnable that makes the hot panel's page controller call loadPrevious, reaching the panel
 * through the TabPageChanger's activity.
 */
package com.cyvolio.fileexplorer.view.sticker;

class ReloadRunnable implements Runnable {

    final StickerActivity.TabPageChanger changer;

    ReloadRunnable(StickerActivity.TabPageChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        this.changer.activity.hotPanel.getmPageController().loadPrevious();
    }
}
