/*
 * Renames the backed-up videos in the background, then on the UI thread dismisses progress and
 * reports the outcome. The list passed as the first execute argument is kept in a field so that
 * the completion step can compare its size with the clipboard holder's. Only a non-empty list
 * whose count matches the clipboard shows the success dialog. The callback is notified and the
 * clipboard is cleared in every case.
 */
package com.cyvolio.fileexplorer.monitor.wechat;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.List;

class BackupTask extends AsyncTask<Object, Object, Void> {
    private List<FileInfo> files;
    final WechatVideoBackup owner;

    BackupTask(WechatVideoBackup owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return backup(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onBackupFinished(result);
    }

    protected Void backup(Object... args) {
        this.files = (List<FileInfo>) args[0];
        owner.renameVideos(files);
        return null;
    }

    protected void onBackupFinished(Void result) {
        super.onPostExecute(result);
        FileOperationProgress.getInstance().dismissProgress();
        if (files != null && files.size() == ClipboardHolder.getInstance().getFiles().size() && files.size() != 0) {
            owner.showBackupSuccess();
        }
        owner.notifyCallback(files);
        ClipboardHolder.getInstance().clear();
    }
}
