/*
 * Background task that asks FileListManager to update a stored file path from key to value. It
 * then reloads the fragment's recent list on the UI thread so the change appears.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;

/**
 * 程序后台任务[更新文件记录].
 * <ul>
 *  <li>1.获取文件列表管理器，更新文件路径</li>
 *  <li>2.完成后重新加载列表</li> 
 * </ul>
 */
class SaveTagTask extends AsyncTask<Object, Object, Object> {

    /**
     * 后台更新文件路径
     * 
     */
    @Override
    protected Object doInBackground(Object... args) {
        FileListManager manager = FileListManager.getInstance(owner.activity);
        manager.updateFilePath(key, value);
        return null;
    }

    /**
     * 重新加载列表
     * 
     */
    @Override
    protected void onPostExecute(Object object) {
        owner.loadRecentFiles();
    }

    /**
     * The first string becomes the key and the second the value passed to updateFilePath.
     */
    SaveTagTask(NavigationFragment fragment, String s, String s1) {
        super();
        owner = fragment;
        key = s;
        value = s1;
    }

    final NavigationFragment owner;
    final String key;
    final String value;

}
