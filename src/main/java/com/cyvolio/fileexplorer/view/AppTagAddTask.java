/*
 * Runs FileListManager.updateFilePath from oldPath to newPath on a background thread, then calls
 * AppTagActivity.reloadData on the UI thread, so the reload only starts after the path update has
 * returned.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;

class AppTagAddTask extends AsyncTask<Object, Object, Object> {
    final AppTagActivity activity;
    final String oldPath;
    final String newPath;

    AppTagAddTask(AppTagActivity activity, String str, String str2) {
        this.activity = activity;
        this.oldPath = str;
        this.newPath = str2;
    }

    protected Object doInBackground(Object... params) {
        FileListManager.getInstance(this.activity.getApplicationContext()).updateFilePath(this.oldPath, this.newPath);
        return null;
    }

    protected void onPostExecute(Object result) {
        this.activity.reloadData();
    }
}
