package com.cyvolio.fileexplorer.monitor.observer.file;

import android.os.FileObserver;

/**
 * Android对文件的操作的监听只能监听单个文件夹
 *
 */

public class SingleDirectoryFileObserver extends FileObserver {
    //文件放置的目录
    private String mDirectoryPath;
    //监听到的事件的分发监听者
    private OnFileChangeListener mListener;
    //自定义的事件监听者
    private CustomFileChangeListener mCustomListener;
    //onEvent操作会过滤掉相同路径的事件
    private String lastTakenPath;

    /**
     * 创建一个新的FileObserver用于监听文件夹的变化
     * @param path 监听的文件夹路径
     * @param listener 事件的分发监听者
     * @param customFileChangeListener 自定义的事件监听者
     */
    public SingleDirectoryFileObserver(String path, OnFileChangeListener listener, CustomFileChangeListener customFileChangeListener) {
        // Only finished writes, deletions and files moved in are watched, so a file still being
        // written is not reported.
        super(path, FileObserver.CLOSE_WRITE | FileObserver.DELETE | FileObserver.MOVED_TO);
        mListener = listener;
        mCustomListener = customFileChangeListener;
        // Event names are appended without a separator, so the path should end with "/":
        // "/sdcard/Pictures/" + "a.png".
        mDirectoryPath = path;
    }

    /**
     * Skips an event whose name equals the previous one, ignoring case, so a name repeats only
     * after a different name has been seen.
     */
    @Override
    public void onEvent(int event, String path) {
        //忽略与上一次路径相同的事件
        if (path == null || (lastTakenPath != null && path.equalsIgnoreCase(lastTakenPath))) {
            return;
        }
        lastTakenPath = path;
        if (event == FileObserver.CLOSE_WRITE) {//文件写入完成，视为创建事件
            //回调文件的全路径监听事件
            mListener.onFileCreate(mDirectoryPath + path);
            // The dispatch listener is called before the caller's listener.
            mCustomListener.onFileCreate(mDirectoryPath + path);
        }else if (event == FileObserver.DELETE){
            //文件是删除事件
            mListener.onFileDelete(mDirectoryPath + path);
            mCustomListener.onFileDelete(mDirectoryPath + path);
        }else if (event == FileObserver.MOVED_TO){
            //文件是移动事件
            mListener.onFileMove(mDirectoryPath + path);
            mCustomListener.onFileMove(mDirectoryPath + path);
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
