/*
 * Decides which files a sticker directory listing keeps; StickerScanner's listStickers passes it
 * to File.listFiles.
 */
package com.cyvolio.fileexplorer.sticker;

import java.io.File;
import java.io.FilenameFilter;

class StickerFileFilter implements FilenameFilter {

    final StickerScanner scanner;

    StickerFileFilter(StickerScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public boolean accept(File dir, String name) {
        File check = new File(dir + File.separator + name);
        // Directories, hidden files and files of 1048576 bytes or more are dropped before any name
        // check.
        if (check.isDirectory() || check.isHidden()
                || check.length() >= 1048576L) {
            return false;
        }
        // Only the end of the name is tested, so "a_thumb" is rejected but "a_thumb.png" passes.
        for (String suffix : StickerScanner.EXCLUDED_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return false;
            }
        }
        return true;
    }
}
