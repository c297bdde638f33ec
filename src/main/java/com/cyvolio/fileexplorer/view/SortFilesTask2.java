/*
 * Re-sorts the fragment's current file list with the chosen order and refreshes it, showing
 * progress meanwhile. doInBackground does no work, onPreExecute shows progress, and onPostExecute
 * sorts, refreshes the list and hides progress.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FileSorter;

import java.util.Collections;

class SortFilesTask2 extends AsyncTask<Void, Void, Void> {
    final FileExplorerFragment fileView;
    final FileSorter sortOrder;

    SortFilesTask2(FileExplorerFragment fileView, FileSorter sortOrder) {
        this.fileView = fileView;
        this.sortOrder = sortOrder;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        sortFiles();
        refreshAfterSort(result);
    }

    @Override
    protected void onPreExecute() {
        fileView.fileController.setRefreshProgressVisible(fileView.rootView, true);
    }

    /**
     * Sorts fileView.files in place on the UI thread, where the adapter reads it.
     */
    protected Void sortFiles(Void... params) {
        // If the sort throws IllegalArgumentException, the list keeps whatever order the sort
        // left, and the refresh still runs.
        try {
            Collections.sort(fileView.files, sortOrder.getComparator());
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void refreshAfterSort(Void result) {
        fileView.refreshList();
        fileView.fileController.setRefreshProgressVisible(fileView.rootView, false);
    }
}
