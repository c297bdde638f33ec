/*
 * Picasso load callback that hides the send view's progress bar when the image load ends, whether
 * it succeeded or failed.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.view.View;

class SendViewAnimListener implements com.squareup.picasso.Callback {

    final StickerSendView sendView;

    SendViewAnimListener(StickerSendView sendView) {
        this.sendView = sendView;
    }

    @Override
    public void onSuccess() {
        this.sendView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        this.sendView.progressBar.setVisibility(View.GONE);
    }
}
