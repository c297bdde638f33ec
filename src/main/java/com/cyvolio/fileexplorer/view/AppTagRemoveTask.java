/*
 * Gathers the paths of the given FileInfo items and asks FileListManager to delete them on a
 * background thread, then reloads AppTagActivity on the UI thread.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppTagRemoveTask extends AsyncTask<Object, Object, Object> {
    final AppTagActivity activity;
    /**
     * Raw list whose elements must be FileInfo; each is cast in doInBackground, so any other type
     * throws ClassCastException.
     */
    final ArrayList files;

    AppTagRemoveTask(AppTagActivity activity, ArrayList arrayList) {
        this.activity = activity;
        this.files = arrayList;
    }

    protected Object doInBackground(Object... params) {
        FileListManager manager = FileListManager.getInstance(this.activity.getApplicationContext());
        // A null list skips the delete call but still reaches onPostExecute, so the activity
        // reloads anyway.
        if (this.files != null) {
            List<String> pathList = new ArrayList();
            Iterator it = this.files.iterator();
            while (it.hasNext()) {
                pathList.add(((FileInfo) it.next()).path);
            }
            // All paths go in one call rather than one call per file.
            manager.deleteFilesByPaths(pathList);
        }
        return null;
    }

    protected void onPostExecute(Object result) {
        this.activity.reloadData();
    }
}
