/*
 * Background task that gives each directory in the fragment's file list an app label as its title,
 * then refreshes the list on the UI thread. It gathers the directories, has CleanupUtil load its
 * cache and prefetch their labels, then looks up a label for each directory path with the external
 * root removed.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.CleanupUtil;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.StorageHelper;

import java.util.ArrayList;

class LoadMediaInfoTask extends AsyncTask<Void, Void, Void> {
    final FileExplorerFragment fileView;

    LoadMediaInfoTask(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMediaInfo(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshList(result);
    }

    protected Void loadMediaInfo(Void... params) {
        // params is the varargs array from execute, which is empty rather than null when no
        // arguments are given, so the body runs in normal use.
        if (params != null) {
            ArrayList<FileInfo> packages = null;
            for (FileInfo info: fileView.files) {
                if (info.directory) {
                    if (packages == null) {
                        packages = new ArrayList<>();
                    }
                    packages.add(info);
                }
            }
            CleanupUtil.ensureCacheLoaded(fileView.getActivity());
            // packages stays null when the list holds no directories, and it is passed on that
            // way.
            CleanupUtil.prefetchLabels(fileView.getActivity(), packages);
            for (FileInfo item: fileView.files) {
                if (item.directory) {
                    String pkg = StorageHelper.getPathWithoutExternalRoot(item.path);
                    // Paths for which the external root cannot be removed keep their existing
                    // title.
                    if (pkg != null) {
                        item.title = CleanupUtil.getAppLabel(fileView.getActivity(), pkg);
                    }
                }
            }
        }
        return null;
    }

    protected void refreshList(Void result) {
        fileView.refreshList();
    }
}
