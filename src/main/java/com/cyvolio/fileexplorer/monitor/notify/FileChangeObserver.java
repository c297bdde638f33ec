/*
 * Watches one directory for files that are closed after writing or moved in, and passes each
 * event's full path to two receivers: first a FileEventCallback, then a FileChangeListener. The
 * last reported name is remembered, so repeated events for the same name are dropped.
 */
package com.cyvolio.fileexplorer.monitor.notify;

import android.os.FileObserver;

public class FileChangeObserver extends FileObserver {
    private FileEventCallback callback;
    private FileChangeListener listener;
    private String dirPath;
    private String lastName;

    public FileChangeObserver(String path, FileEventCallback callback, FileChangeListener listener) {
        super(path, CLOSE_WRITE | MOVED_TO);
        this.callback = callback;
        this.listener = listener;
        this.dirPath = path;
    }

    @Override
    public void onEvent(int event, String path) {
        // Events with no name are ignored, and a name equal to the previous one, ignoring case, is
        // dropped. For example, writing a.jpg twice in a row reports only the first, while a.jpg,
        // b.jpg, a.jpg reports all three.
        if (path == null
                || (lastName != null && path.equalsIgnoreCase(lastName))) {
            return;
        }

        lastName = path;
        if (event == FileObserver.CLOSE_WRITE) {
            // Paths are joined by plain concatenation, so dirPath must end with a separator for
            // the result to be a full path.
            callback.onFileCreated(dirPath + path);
            listener.onWriteClosed(dirPath + path);
        } else if (event == FileObserver.MOVED_TO) {
            callback.onFileMoved(dirPath + path);
            listener.onMoved(dirPath + path);
        } else if (event == FileObserver.DELETE) {
            callback.onFileDeleted(dirPath + path);
            listener.onDeleted(dirPath + path);
        }
    }

    @Override
    public void startWatching() {
        super.startWatching();
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
    }
}
