/*
 * Updates a file's stored path from oldPath to newPath through the FileListManager singleton on a
 * background thread, then reloads the owning WeChatVideoFragment's videos on the main thread once
 * that update has run.
 */
package com.cyvolio.fileexplorer.video;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;

class LocalFileUpdateTask extends AsyncTask<Object, Object, Object> {
    final WeChatVideoFragment fragment;
    final String oldPath;
    final String newPath;

    LocalFileUpdateTask(WeChatVideoFragment fragment, String oldPath, String newPath) {
        this.fragment = fragment;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }
    
    @Override 
    protected Object doInBackground(Object[] param)
    {
        FileListManager mgr = FileListManager.getInstance(fragment.context);
        mgr.updateFilePath(oldPath, newPath);
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result) 
    {
        this.fragment.loadVideos();
    }

}
