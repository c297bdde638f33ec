/*
 * Saves a whole shared sticker group in the background. It calls saveSticker on the groupId, then
 * resaveSticker for each file with the group's path. A RequestException from any call skips the
 * remaining files and is printed and logged with the group id.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.storage.Logger2;

class StickerSaveTask implements Runnable {

    final SharedStickerManager store;
    final StickerGroup sticker;

    StickerSaveTask(SharedStickerManager store, StickerGroup sticker) {
        this.store = store;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        try {
            store.saveSticker(sticker.groupId);
            for (StickerFileInfo item : sticker.items) {
                store.resaveSticker(item.path, item.name, sticker.groupPath);
            }
        } catch (com.michael.corelib.net.core.RequestException e) {
            e.printStackTrace();
            Logger2.log("SharedStickerManager", "save sticker "
                            + sticker.groupId + " failed");
        }
    }
}
