/*
 * Lists a local directory off the UI thread and shows the result in the fragment. onPreExecute
 * records the start time and shows progress. loadFiles filters the entries, builds a FileInfo for
 * each and sorts them. showFiles then replaces the fragment's file list, refreshes it, restores
 * the scroll position, hides progress and logs the elapsed time.
 */
package com.cyvolio.fileexplorer.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileViewState;
import com.cyvolio.fileexplorer.model.FlagHolder;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class RefreshLocalFilesTask extends AsyncTask<Void, Void, ArrayList<FileInfo>> {
    final FileExplorerFragment fileView;
    final File directory;
    final FileSorter sortOrder;
    final String displayName;
    /**
     * Set in onPreExecute and read in showFiles to log how long the refresh took.
     */
    private long startTime;

    RefreshLocalFilesTask(FileExplorerFragment fileView, File directory, FileSorter sortOrder, String displayName) {
        this.fileView = fileView;
        this.directory = directory;
        this.sortOrder = sortOrder;
        this.displayName = displayName;
    }

    @Override
    protected ArrayList<FileInfo> doInBackground(Void... params) {
        return loadFiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList<FileInfo> result) {
        showFiles(result);
    }

    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
        fileView.fileController.setRefreshProgressVisible(fileView.rootView, true);
        super.onPreExecute();
    }

    protected ArrayList<FileInfo> loadFiles(Void... params) {
        // listFiles returns null when the directory cannot be listed, which leaves the result
        // empty.
        File[] files = directory.listFiles(fileView.filterModel.getFileFilter());
        ArrayList<FileInfo> result = new ArrayList<FileInfo>();

        if (files != null) {
            for (File file: files) {
                String filePath = file.getAbsolutePath();
                if (com.cyvolio.fileexplorer.model.FileUtils.isAccessible(filePath)) {
                    boolean showHidden = FlagHolder.getInstance().isEnabled();
                    final FileInfo fileInfo = com.cyvolio.fileexplorer.model.FileUtils.getFileInfo(file, fileView.filterModel.getFileFilter(), showHidden);
                    // Hidden entries (checked set) are left out unless hidden files are shown.
                    if (fileInfo != null && (showHidden || !fileInfo.isHidden)) {
                        result.add(fileInfo);
                    }
                }
            }

            // A comparator that breaks its contract can make the sort throw
            // IllegalArgumentException; the list is then returned in whatever order the sort left
            // it.
            try {
                Collections.sort(result, sortOrder.getComparator());
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    protected void showFiles(ArrayList<FileInfo> result) {
        fileView.files.clear();
        fileView.files.addAll(result);
        fileView.refreshList();

        final StorageHelper storageHelper = com.cyvolio.fileexplorer.model.StorageHelper.getInstance(fileView.hostActivity);
        // The empty view appears only when the selected storage is available and no entries were
        // found, so an unavailable volume does not show it.
        fileView.fileController.setEmptyViewVisible(fileView.rootView,
                storageHelper.isSelectedStorageAvailable() && fileView.files.size() == 0);
        FileViewState state = fileView.fileController.getSavedPosition();
        // A saved position applies only to the path it was saved for. Example: saved at /a with
        // position 5, now showing /b, so the selection goes to 0.
        if (state == null || !state.path.equals(fileView.fileController.getCurrentPath())) {
            fileView.listView.setSelection(0);
        } else {
            fileView.listView.setSelectionFromTop(state.position, state.offset);
        }

        fileView.fileController.setRefreshProgressVisible(fileView.rootView, false);

        Logger2.e("FileViewFragment", "" + (System.currentTimeMillis() - startTime) + "ms in refreshing " + displayName);

        // With volume type 1, smbScanTask also starts after the local listing is shown.
        if (fileView.volumeType == 1) {
            fileView.smbScanTask.execute();
        }
    }
}
