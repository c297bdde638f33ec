/*
 * Moves private entries to targetPath in the background, then shows a toast on any failure and
 * refreshes the hub. moveFiles rejects entries already directly in targetPath and folders that
 * would land inside themselves. It passes the rest to FileEncryptor.restoreEntry together with the
 * insert, fail and delete lists. After the loop it applies the record changes in PrivateFileDb,
 * deleting before inserting, and returns failList.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MoveTask extends AsyncTask<Void, Void, List<PrivateFileInfo>> {
    final String targetPath;
    final Activity activity;
    final ArrayList files;
    private final FileViewInteractionHub callback;

    MoveTask(Activity activity, ArrayList files, String targetPath, FileViewInteractionHub callback) {
        super();
        this.activity = activity;
        this.files = files;
        this.targetPath = targetPath;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        FileOperationProgress.getInstance().showIndeterminateProgress(activity.getString(R.string.operation_moving), activity);
    }

    @Override
    protected List<PrivateFileInfo> doInBackground(Void... params) {
        return moveFiles(params);
    }

    protected List<PrivateFileInfo> moveFiles(Void... params) {
        long computeLocalSize = FileOperationProgress.getInstance().computeLocalSize(files);
        FileOperationProgress.getInstance().setTotalSize(computeLocalSize);
        List<PrivateFileInfo> toInsert = new ArrayList();
        List<PrivateFileInfo> toDelete = new ArrayList();
        List<PrivateFileInfo> failList = new ArrayList();
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            PrivateFileInfo privateFileInfo = (PrivateFileInfo) it.next();
            // An entry whose parent already is targetPath would not move, so it goes straight to
            // failList.
            if (this.targetPath.equals(FileUtils.getParentPath(privateFileInfo.getDisplayPath()))) {
                failList.add(privateFileInfo);
            } else if (privateFileInfo.isDirectory()
                    && (this.targetPath.endsWith("/") ? this.targetPath : this.targetPath + "/").startsWith(
                    privateFileInfo.getDisplayPath().endsWith("/") ? privateFileInfo.getDisplayPath() : privateFileInfo.getDisplayPath() + "/")) {
                // a folder cannot be moved into itself or one of its subfolders
                failList.add(privateFileInfo);
            } else {
                FileEncryptor.restoreEntry(this.activity, this.targetPath, privateFileInfo, toInsert, failList, toDelete);
            }
        }
        // Both batches run once after the loop, with deletions first.
        PrivateFileDb.deleteFiles(toDelete);
        PrivateFileDb.insertFiles(toInsert);
        return failList;
    }

    @Override
    protected void onPostExecute(List<PrivateFileInfo> result) {
        showMoveResult(result);
    }

    protected void showMoveResult(List<PrivateFileInfo> failList) {
        FileOperationProgress.getInstance().dismissProgress();
        // Any entry in failList, including one already in targetPath, shows move_failed.
        if (!failList.isEmpty()) {
            Toast.makeText(this.activity, R.string.move_failed, Toast.LENGTH_SHORT).show();
        }
        callback.refreshList();
    }
}
