/*
 * File filter that accepts only names starting with .lock_; LoadFilesTask uses it to find files to
 * restore before it lists the folder.
 */
package com.cyvolio.fileexplorer.view;

import java.io.File;
import java.io.FileFilter;

class LockFileFilter implements FileFilter {
    final LoadFilesTask task;

    LockFileFilter(LoadFilesTask loadFilesTask) {
        this.task = loadFilesTask;
    }

    @Override // java.io.FileFilter
    public boolean accept(File file) {
        return file.getName().startsWith(".lock_");
    }
}
