/*
 * Background task that runs PrivateFileDb.encryptFolder on the activity's root path. onPreExecute
 * shows the shared progress dialog on the UI thread and the folder work runs off it. onPostExecute
 * then dismisses the dialog and clears a preference flag.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.encryption.PrivateFileDb;
import com.cyvolio.fileexplorer.filelist.AppPreferences;

/**
 * 程序后台任务[更新隐私文件夹].
 * <ul>
 *  <li>1.显示进度框</li>
 *  <li>2.后台处理隐私文件夹</li> 
 *  <li>3.隐藏进度框并重置更新标记</li> 
 * </ul>
 */
class EncryptFilesTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {
        return encryptInBackground(args);
    }

    @Override
    protected void onPostExecute(Void arg) {
        onEncryptFinished(arg);
    }

    @Override
    protected void onPreExecute() {
        FileOperationProgress.getInstance().showProgress(activity.getString(R.string.private_folder_update), activity);
    }

    protected Void encryptInBackground(Void... params) {
        PrivateFileDb.encryptFolder(activity, activity.rootPath);
        return null;
    }

    protected void onEncryptFinished(Void arg) {
        FileOperationProgress.getInstance().dismissProgress();
        // If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
        // progress dialog and this flag are left as they were.
        AppPreferences.setUsingAndroidId1(false);
    }

    EncryptFilesTask(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;
}
