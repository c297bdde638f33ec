/*
 * Click handler that finishes the StickerActivity, closing the sticker screen.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.view.View;

class StickerCloseClickListener implements View.OnClickListener {

    final StickerActivity activity;

    StickerCloseClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
