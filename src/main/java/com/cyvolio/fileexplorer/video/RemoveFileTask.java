/*
 * Deletes one file's record through FileListManager on a background thread, then reloads the
 * owning WeChatVideoFragment's videos on the main thread.
 */
package com.cyvolio.fileexplorer.video;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.FileListManager;

import java.util.ArrayList;

class RemoveFileTask extends AsyncTask<Object, Object, Object> {

    final WeChatVideoFragment fragment;
    
    final String removeFile; 
  
    RemoveFileTask(WeChatVideoFragment fragment, String remFile) {
        this.fragment = fragment;
        removeFile = remFile;
    }

    @Override 
    protected Object doInBackground(Object[] param)
    {
        FileListManager mgr = FileListManager.getInstance(this.fragment.context);
        // A null or empty path skips the delete, but onPostExecute still reloads the list.
        if (!TextUtils.isEmpty(removeFile)) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(removeFile);
            mgr.deleteFilesByPaths(paths);
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object result) {
        this.fragment.loadVideos();
    }

}
