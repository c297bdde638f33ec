/*
 * Copies a file from a network share to a local cache file on a background thread, then opens it.
 * onPreExecute shows an indeterminate progress dialog. doInBackground skips the copy when a local
 * file of equal length already exists. onPostExecute dismisses the progress dialog, then either
 * passes the local file to FileOpener.openFileWithApp or shows a connection error toast.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.smb.SmbFileOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

final class SmbDownloadTask extends AsyncTask<Void, Void, Integer> {
    final Context context;
    final SmbFile smbFile;
    final File localFile;
    final boolean openAfter;

    SmbDownloadTask(Context context, SmbFile smbFile, File localFile, boolean openAfter) {
        this.context = context;
        this.smbFile = smbFile;
        this.localFile = localFile;
        this.openAfter = openAfter;
    }

    @Override
    protected void onPreExecute() {
        // The context must be an Activity, because it is cast for the progress dialog.
        FileOperationProgress.getInstance().showIndeterminateProgress(context.getString(R.string.smb_loading), (Activity) context);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        FileOperationProgress.getInstance().setTotalSize(smbFile.getContentLength());
        // Result codes: -1 when a local copy of equal length already exists, 1 when the download
        // succeeds, and 0 when it fails.
        if (localFile.exists() && localFile.length() == smbFile.getContentLength()) {
            //文件已存在
            return -1;
        }
        boolean success = SmbFileOperations.downloadSmbFile(smbFile, localFile);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    //打开文件
    protected void handleResult(Integer result) {
        FileOperationProgress.getInstance().dismissProgress();
        List<DownloadInfo> tmpList = new ArrayList<DownloadInfo>();
        // Both -1 and 1 open the local file as the only list entry, at position 0 with no hub;
        // openAfter is passed as showMenu, so it decides whether the archive and image menus are
        // used.
        if (result == -1) {
            tmpList.add(new DownloadInfo(localFile.getPath(), FileUtils.getExtension(localFile.getPath())));
            FileOpener.openFileWithApp(context, tmpList, 0, "", null, "", "", this.openAfter);
            return;
        } else if (result == 1) {
            tmpList.add(new DownloadInfo(localFile.getAbsolutePath(), FileUtils.getExtension(localFile.getAbsolutePath())));
            FileOpener.openFileWithApp(context, tmpList, 0, "", null, "", "", this.openAfter);
        } else {
            Toast.makeText(context, context.getString(R.string.connection_error), 0).show();
        }
    }
}
