/*
 * Keeps one SingleDirectoryFileObserver per directory, in a map keyed by the exact path string.
 * Adding a path that is already present does nothing, and removing a path stops its observer and
 * drops the entry. Each observer gets an internal logging listener plus the caller's
 * CustomFileChangeListener. The single instance is created lazily with double-checked locking; the
 * map itself has no synchronization.
 */
package com.cyvolio.fileexplorer.monitor.observer.file;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 实现多个目录下文件创建，删除或者移动的监听
 */

public class MultiDirectoryFileObserver {
    private static final String TAG = "notify";

    //每个监听的目录与SingleDirectoryFileObserver的映射
    private HashMap<String, SingleDirectoryFileObserver> mObserverMap;

    public static MultiDirectoryFileObserver mInstance;

    public static MultiDirectoryFileObserver getInstance() {
        if (mInstance == null){
            synchronized (MultiDirectoryFileObserver.class){
                if (mInstance == null){
                    mInstance = new MultiDirectoryFileObserver();
                }
            }
        }
        return mInstance;
    }


    private MultiDirectoryFileObserver() {
        mObserverMap = new HashMap<>();
    }

    /**
     * 为某个目录添加文件创建，移动或者删除的监听器
     * @param directoryPath 需要监听的目录路径
     * @param listener 文件变化的监听器
     */
    public void addListenerOnDirectory(String directoryPath, CustomFileChangeListener listener){
        // A second listener for a known path is not registered, and the first one stays. "/a/" and
        // "/a" are different keys. The observer appends file names directly to this path, so the
        // path needs its trailing separator to report full paths: "/sdcard/Pictures/" plus "a.png"
        // gives "/sdcard/Pictures/a.png".
        if (!mObserverMap.containsKey(directoryPath)){
            Log.d(TAG, "add directory:" + directoryPath);
            // The internal listener only logs creations; its delete and move callbacks do nothing.
            SingleDirectoryFileObserver fileObserver = new SingleDirectoryFileObserver(directoryPath, new OnFileChangeListener() {
                @Override
                public void onFileCreate(String filePath) {
                    Log.d(TAG, "file created" + filePath);
                }

                @Override
                public void onFileDelete(String filePath) {

                }

                @Override
                public void onFileMove(String filePath) {

                }
            }, listener);
            mObserverMap.put(directoryPath, fileObserver);
            //每个observer开始监听自己的文件夹
            fileObserver.startWatching();
        }
    }

    /**
     * 停止某个目录的监听
     * @param directoryPath 需要停止的监听的目录路径
     */
    public void removeListenerOnDirectory(String directoryPath){
        // An unknown path is a no-op.
        if (mObserverMap.containsKey(directoryPath)){
            SingleDirectoryFileObserver fileObserver = mObserverMap.get(directoryPath);
            fileObserver.stopWatching();
            mObserverMap.remove(directoryPath);
        }
    }

    /**
     * 停止所有的监听
     */
    public void removeAll(){
        // Stops every observer before clearing, so no observer keeps watching after the map is
        // emptied.
        Iterator iterator = mObserverMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, SingleDirectoryFileObserver> entry = (Map.Entry) iterator.next();
            SingleDirectoryFileObserver observer = entry.getValue();
            if (observer != null){
                observer.stopWatching();
            }
        }
        mObserverMap.clear();
    }

    /**
     * 为多个目录添加监听器
     * @param directoryPaths 需要监听的目录路径列表
     * @param listener 文件变化的监听器
     */
    public void addListenerOnMultiDirectory(List<String> directoryPaths, CustomFileChangeListener listener){
        // A null list is ignored. Repeated paths in the list are skipped by
        // addListenerOnDirectory.
        if (directoryPaths == null){
            return ;
        }

        for (String path: directoryPaths){
            addListenerOnDirectory(path, listener);
        }

    }
}
