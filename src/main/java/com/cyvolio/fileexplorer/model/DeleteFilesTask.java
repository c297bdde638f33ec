/*
 * Deletes the listed entries on a background thread, ignoring each result, then tells the owner's
 * listener the deepest folder shared by all their parents. On the main thread it reports and
 * resets the owner's progress. It then hands the original list and token to the callback, which
 * also happens for an empty list.
 */
package com.cyvolio.fileexplorer.model;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;

import java.io.File;
import java.util.ArrayList;

class DeleteFilesTask extends AsyncTask<Object, Object, Object> {
    final ArrayList files;
    final FileOperation owner;
    final FileListListener callback;
    final long token;

    DeleteFilesTask(FileOperation owner, ArrayList files, FileListListener callback, long token) {
        this.owner = owner;
        this.files = files;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (files.size() > 0) {
            long totalSize = FileOperationProgress.getInstance().computeNetworkSize(files);
            FileOperationProgress.getInstance().setTotalSize(totalSize);

            String commonPath = null;
            for (FileInfo file : (ArrayList<FileInfo>)files) {
                owner.deleteRecursive(new File(file.path));
                String path = FileUtils.getParentPath(file.path);
                if (commonPath != null) {
                    path = commonParent(commonPath, path);
                }
                commonPath = path;
            }
            owner.listener.onComplete(commonPath, true);
        }
        return null;
    }

    /**
     * Keeps the leading path segments the two paths share. Example: "/sdcard/DCIM/a" and
     * "/sdcard/Music" split into ["", "sdcard", "DCIM", "a"] and ["", "sdcard", "Music"]; the
     * matches "" and "sdcard" give "/sdcard". With only the leading "" shared, the builder stays
     * empty and "/" is returned.
     */
    private static String commonParent(String a, String b) {
        String[] pa = a.split("/");
        String[] pb = b.split("/");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pa.length && i < pb.length && pa[i].equals(pb[i]); i++) {
            if (i > 0)
                sb.append('/');
            sb.append(pa[i]);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (owner.listener != null)
            owner.listener.onProgress(owner.progress);
        owner.progress = 0;
        if (callback != null)
            callback.onListLoaded(files, token);
    }
}
