/*
 * Keeps one FileChangeObserver per directory path in a process-wide singleton, starting each
 * observer when it is added and stopping it when it is removed. The batch add and remove methods
 * take the path-to-id map supplied by the notifier service and route each entry by
 * FileFilterUtil.isIgnoredId: ignored ids go to the per-file methods, and the rest go to the
 * directory methods. Each observer gets a new LogFileListener as its callback, plus the caller's
 * listener.
 */
package com.cyvolio.fileexplorer.monitor.notify;

import android.util.Log;

import com.cyvolio.fileexplorer.util.FileFilterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileWatcherManager {
    private static final String TAG = "notify";

    /**
     * Keyed by the exact path string, so two spellings of one directory get separate observers.
     */
    private HashMap<String, FileChangeObserver> watchers = new HashMap<>();
    public static FileWatcherManager instance = null;

    public static FileWatcherManager getInstance() {
        if (instance == null) {
            synchronized (FileWatcherManager.class) {
                if (instance == null) {
                    instance = new FileWatcherManager();
                }
            }
        }
        return instance;
    }

    private FileWatcherManager() {
    }

    /**
     * The same map must later be passed to removeDirectories so that each entry is routed to the
     * matching remove method.
     */
    public void addDirectories(HashMap<String, Long> dirPaths, FileChangeListener listener) {
        Set<String> keys = dirPaths.keySet();
        for (String key : keys) {
            if (FileFilterUtil.isIgnoredId(dirPaths.get(key))) {
                addFileEntry(key, listener);
            } else {
                addDirectory(key, listener);
            }
        }
    }

    private void addFileEntry(String key, FileChangeListener listener) {

    }

    public void addDirectory(String dirPath, FileChangeListener listener) {
        // Adding a path that is already present does nothing, so the first listener stays and a
        // later caller's listener is not attached.
        if (watchers.containsKey(dirPath)) {
            return;
        }

        Log.d(TAG, "add directory:" + dirPath);
        FileChangeObserver observer = new FileChangeObserver(dirPath, new LogFileListener(this),
                listener);

        // The observer is stored before it starts, so removeDirectory can find and stop it.
        watchers.put(dirPath, observer);
        observer.startWatching();
    }

    public void removeDirectories(HashMap<String, Long> dirPaths) {
        Set<String> keys = dirPaths.keySet();
        for (String key : keys) {
            if (FileFilterUtil.isIgnoredId(dirPaths.get(key))) {
                removeFileEntry(key);
            } else {
                removeDirectory(key);
            }
        }
    }

    private void removeFileEntry(String key) {

    }

    /**
     * Unknown paths are ignored; a known path is stopped before its map entry is dropped.
     */
    public void removeDirectory(String dirPath) {
        if (!watchers.containsKey(dirPath)) {
            return;
        }
        FileChangeObserver observer = watchers.get(dirPath);
        observer.stopWatching();
        watchers.remove(dirPath);
    }

    /**
     * Stops every observer first, then clears the map in one step instead of removing entries
     * during iteration.
     */
    public void removeAllDirectories() {
        Iterator<Map.Entry<String, FileChangeObserver>> iterator = watchers.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            FileChangeObserver observer = iterator.next().getValue();
            if (observer != null) {
                observer.stopWatching();
            }
        }

        watchers.clear();
    }
}
