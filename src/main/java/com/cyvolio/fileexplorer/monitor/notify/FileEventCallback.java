/*
 * Secondary receiver of file events, called by FileChangeObserver with each file's full path
 * before the FileChangeListener.
 */
package com.cyvolio.fileexplorer.monitor.notify;

public interface FileEventCallback {
    void onFileCreated(String path);

    void onFileDeleted(String path);

    void onFileMoved(String path);
}
