/*
 * FileEventCallback given to each observer that FileWatcherManager creates. It only writes
 * created-file paths to the debug log under the notify tag and does nothing for deletes or moves.
 */
package com.cyvolio.fileexplorer.monitor.notify;

import android.util.Log;

class LogFileListener implements FileEventCallback {
    final FileWatcherManager manager;

    LogFileListener(FileWatcherManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFileCreated(String path) {
        Log.d("notify", "file created" + path);

    }

    @Override
    public void onFileDeleted(String path) {

    }

    @Override
    public void onFileMoved(String path) {

    }
}
