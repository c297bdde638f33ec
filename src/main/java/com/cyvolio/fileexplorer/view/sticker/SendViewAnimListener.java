package com.cyvolio.fileexplorer.view.sticker;

import android.view.View;

class SendViewAnimListener implements com.e.b.l {

    final StickerSendView sendView;

    SendViewAnimListener(StickerSendView sendView) {
        this.sendView = sendView;
    }

    /**
     * Both callbacks hide the progress bar, so the result is the same whichever one fires.
     */
    @Override
    public void a() {
        this.sendView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        this.sendView.progressBar.setVisibility(View.GONE);
    }
}
