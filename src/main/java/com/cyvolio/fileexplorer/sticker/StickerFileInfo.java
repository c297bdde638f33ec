/*
 * Holds one sticker file's fields; getPath hands its path to code that works on any PathSource.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.controller.PathSource;

public class StickerFileInfo implements PathSource {
    public long id;
    public String name;
    public String path;
    public long timestamp;
    public long groupId;
    public long fileSize;
    public int type;

    @Override
    public String getPath() {
        return path;
    }
}
