/*
 * Handler that adds no message handling beyond the base Handler's.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.os.Handler;
import android.os.Message;

final class StickerHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
