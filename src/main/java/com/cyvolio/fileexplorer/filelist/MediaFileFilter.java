/*
 * Filename filter that accepts names FileFilterUtil.isMediaFile recognises; the stored manager is
 * kept but accept looks only at the filename.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.util.FileFilterUtil;

import java.io.File;
import java.io.FilenameFilter;

class MediaFileFilter implements FilenameFilter {

    final FileListManager2 manager;

    MediaFileFilter(FileListManager2 fileListManager2) {
        this.manager = fileListManager2;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename != null && FileFilterUtil.isMediaFile(filename);
    }
}
