/*
 * Callback set that FileChangeObserver invokes with a file's full path for each kind of change it
 * handles.
 */
package com.cyvolio.fileexplorer.monitor.notify;

public interface FileChangeListener {
    void onDeleted(String path);

    void onWriteClosed(String path);

    void onMoved(String path);
}
