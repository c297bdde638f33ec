/*
 * Lists a directory on an SMB share with jcifs, off the UI thread, and shows it in the fragment.
 * onPreExecute shows progress and hides the empty view. loadSmbFiles builds and sorts a FileInfo
 * for each visible entry. showSmbFiles replaces the fragment's list, hides progress and shows the
 * empty view when nothing was found.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class RefreshSmbFilesTask extends AsyncTask<Void, Void, ArrayList<FileInfo>> {
    final FileExplorerFragment fileView;
    final String smbUrl;
    final FileSorter sortOrder;

    RefreshSmbFilesTask(FileExplorerFragment fileView, String smbUrl, FileSorter sortOrder) {
        this.fileView = fileView;
        this.smbUrl = smbUrl;
        this.sortOrder = sortOrder;
    }

    @Override
    protected ArrayList<FileInfo> doInBackground(Void... params) {
        return loadSmbFiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList<FileInfo> result) {
        showSmbFiles(result);
    }

    @Override
    protected void onPreExecute() {
        fileView.fileController.setRefreshProgressVisible(fileView.rootView, true);
        fileView.fileController.setEmptyViewVisible(fileView.rootView, false);
    }

    protected ArrayList<FileInfo> loadSmbFiles(Void... params) {
        ArrayList<FileInfo> result = new ArrayList<FileInfo>();

        // On any of the three caught exceptions, the entries added so far are returned unsorted
        // and the failure is only printed.
        try {
            String localPath = "smb:" + smbUrl + "/";
            Logger2.e("FileViewFragment", "smb path: " + localPath);
            SmbFile directory = new SmbFile(localPath);
            SmbFile[] smbFiles = directory.listFiles();

            for (SmbFile smbFile: smbFiles) {
                if (com.cyvolio.fileexplorer.model.FileUtils.isVisibleSmbFile(smbFile)) {
                    final FileInfo fileInfo = com.cyvolio.fileexplorer.model.FileUtils.createSmbFileInfo(smbFile);
                    if (fileInfo != null) {
                        result.add(fileInfo);
                    }
                }
            }
            Collections.sort(result, sortOrder.getComparator());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SmbException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void showSmbFiles(ArrayList<FileInfo> result) {
        fileView.files.clear();
        fileView.files.addAll(result);
        fileView.refreshList();
        fileView.fileController.setRefreshProgressVisible(fileView.rootView, false);
        // Otherwise the empty view stays hidden, as onPreExecute left it.
        if (fileView.files.size() == 0) {
            fileView.fileController.setEmptyViewVisible(fileView.rootView, true);
        }
    }
}
