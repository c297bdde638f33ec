/*
 * Loads the private folder's encrypted files off the UI thread and shows them in the activity's
 * list. Before listing, it restores leftover lock files and may post a warning to the UI thread.
 * It then builds file infos from the files matching the encrypted-file filter and sorts them with
 * the sorter's comparator. Back on the UI thread, it replaces the activity's items, refreshes the
 * adapter, hides the refresh spinner and updates the title.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.PrivateFileDb;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileSorter2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class LoadFilesTask extends AsyncTask {
    final PrivateFolderActivity activity;
    final File folder;
    final FileSorter2 sorter;

    LoadFilesTask(PrivateFolderActivity privateFolderActivity, File file, FileSorter2 fileSorter2) {
        this.activity = privateFolderActivity;
        this.folder = file;
        this.sorter = fileSorter2;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] objArr) {
        return loadFiles((Void[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        showFiles((ArrayList) obj);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        this.activity.fileBrowserController.setRefreshProgressVisible(this.activity.fileBrowseFrame, true);
        super.onPreExecute();
    }

    protected ArrayList<PrivateFileInfo> loadFiles(Void... param) {
        // Restore files left behind by an interrupted lock operation first
        for (File file : this.folder.listFiles(new LockFileFilter(this))) {
            // A result of 1 posts the no-space warning and stops the loop, so any remaining lock
            // files are left unrestored for this run.
            if (FileEncryptor.restoreFromLockFile(this.activity, file) == 1) {
                this.activity.runOnUiThread(new ShowLockTipRunnable(this));
                break;
            }
        }
        File[] listFiles = this.folder.listFiles(FileEncryptor.ENCRYPTED_FILE_FILTER);
        ArrayList<PrivateFileInfo> buildFileInfos = PrivateFileDb.buildFileInfosFromArray(listFiles);
        try {
            // A comparator that breaks its contract can make the sort throw
            // IllegalArgumentException. The exception is only logged, and the list is returned in
            // whatever partly sorted order it has.
            Collections.sort(buildFileInfos, this.sorter.getComparator());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return buildFileInfos;
    }

    protected void showFiles(ArrayList<PrivateFileInfo> ArrayList) {
        // The same list object is cleared and refilled so the adapter stays bound to it;
        // notifyDataSetChanged then redraws the rows.
        this.activity.fileItems.clear();
        this.activity.fileItems.addAll(ArrayList);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.fileBrowserController.setRefreshProgressVisible(this.activity.fileBrowseFrame, false);
        this.activity.updateTitle();
    }
}
