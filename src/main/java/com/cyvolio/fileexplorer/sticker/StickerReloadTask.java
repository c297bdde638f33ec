/*
 * Re-saves one downloaded file into a shared sticker group in the background. It calls saveSticker
 * for the group, then resaveSticker with the file's path, name and groupPath.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.model.DownloadInfo;

class StickerReloadTask implements Runnable {

    final SharedStickerManager store;
    final long groupId;
    final DownloadInfo file;
    final String groupPath;

    StickerReloadTask(SharedStickerManager store, long groupId, DownloadInfo file,
                      String groupPath) {
        this.store = store;
        this.groupId = groupId;
        this.file = file;
        this.groupPath = groupPath;
    }

    @Override
    public void run() {
        try {
            // A groupId of -1 skips both calls; a RequestException from either call is printed,
            // not rethrown.
            if (groupId != -1) {
                store.saveSticker(groupId);
                store.resaveSticker(file.getPath(), file.getName(),
                        groupPath);
            }
        } catch (com.michael.corelib.net.core.RequestException e) {
            e.printStackTrace();
        }
    }
}
