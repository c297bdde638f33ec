/*
 * Receives full paths of created, deleted and moved files, each called before the matching
 * CustomFileChangeListener callback.
 */
package com.cyvolio.fileexplorer.monitor.observer.file;

public interface OnFileChangeListener {
    public void onFileCreate(String filePath);

    public void onFileDelete(String filePath);

    public void onFileMove(String filePath);
}
