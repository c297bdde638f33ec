/*
 * Shows one shared progress dialog for file operations and turns byte counts into dialog progress.
 * A caller opens the dialog with createProgress (indeterminate) or showProgress (determinate),
 * calls setMax with the total byte count, which getFileSize can compute over local or SMB files,
 * then reports finished bytes with increaseTotalSizeBy and ends with dismissProgress. Byte counts
 * are divided by mDivider so progress values stay small, and opening a new dialog first dismisses
 * any previous one.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.view.LoadingProgressDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class ProgressManager {

    private static final String TAG = ProgressManager.class.getSimpleName();
    /**
     * Bytes reported since the dialog was opened; reset by each open and by dismissProgress.
     */
    private long mTotalSize;
    private LoadingProgressDialog mProgressDialog;
    private AsyncTask<Void, Void, Long> mGetFileSizeTask;
    private double mDivider = 0.0D; // 每 mDivider 个byte 更新一下progress
    private Context mContext;

    private static ProgressManager sProgressManagerInstance;

    private ProgressManager() {
    }

    /**
     * Lazily creates the single instance on first call; every caller shares its dialog, counters
     * and context.
     */
    public static ProgressManager getInstance() {
        if (sProgressManagerInstance == null) {
            sProgressManagerInstance = new ProgressManager();
        }
        return sProgressManagerInstance;
    }

    public void createProgress(String msg, Context context) {
        if (mProgressDialog != null) {
            dismissProgress();
        }

        mContext = context;     
        mProgressDialog = new LoadingProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminateMode(true);
        mProgressDialog.setCurrentProgress(0);
        mTotalSize = 0;
        mProgressDialog.show();
        
    }
    
    public void showProgress(String msg, Context context) {
        if (mProgressDialog != null) {
            dismissProgress();
        }

        mContext = context;     
        mProgressDialog = new LoadingProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminateMode(false);
        // horizontal style
        mProgressDialog.setProgressStyle(1);
        mTotalSize = 0;
        mDivider = 0.0D;
        // The dialog is shown only for an Activity that is not finishing; otherwise the object is
        // still kept and keeps receiving progress calls.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                mProgressDialog.show();
            }
        }
    }

    public void increaseTotalSizeBy(long size) {
        mTotalSize += size;
        if (mProgressDialog != null) {
            // Updates wait for setMax: showProgress leaves mDivider at 0, so earlier reports only
            // add to mTotalSize.
            if (mDivider >= 1D && mTotalSize != 0) {
                // E.g. with mDivider 1024, a running total of 5,000,000 bytes sets progress 4882.
                mProgressDialog.setCurrentProgress((int)(mTotalSize / mDivider));
                Log.d(TAG, mTotalSize + " has been done");
            }
        }
    }

    private double calculateDivider(long size) {
        int result = 1;
        // Grows the divider by 1024 until the scaled size is at most 50,000; e.g. 10,000,000 bytes
        // gives 1024, since 10,000,000/1024 = 9765.
        while (size / result > 50 * 1000) {
            result *= 1024;
        }
        return result;
    }

    public void dismissProgress() {
        mTotalSize = 0;
        if (mProgressDialog != null) {
            // Dismisses only when the activity is not finishing, yet the reference is dropped
            // either way.
            if (mContext != null && mContext instanceof Activity){
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing()) {
                    mProgressDialog.dismiss();
                }
            }
            mProgressDialog = null;
        }
        if (mGetFileSizeTask != null)
            mGetFileSizeTask.cancel(true);
    }

    public Long getFileSize(ArrayList<FileInfo> flists) {
        long size = 0;
        // Directories are summed recursively, plain files use their stored fileSize, and an SMB
        // entry whose lookup throws is printed and adds nothing.
        for (int index = 0; index < flists.size(); index++) {
            FileInfo f = flists.get(index);

            // fileType 2 is an SMB file
            if (f.fileType == 2) {
                if (f.isDirectory) {
                    SmbFile file = null;
                    try {
                        file = new SmbFile(f.filePath);
                        size += getFileSize(file);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (SmbException e) {
                        e.printStackTrace();
                    }
                } else {
                    size += f.fileSize;
                }
            } else {
                if (f.isDirectory) {
                    File file = new File(f.filePath);
                    size += getFileSize(file);
                } else {
                    size += f.fileSize;
                }
            }

        }
        return size;
    }
    
    public static long getFileSize(File f) {// 取得文件夹大小
        long size = 0;
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            // listFiles returns null for unreadable directories, which then count as zero bytes.
            if (flist != null) {
                for (File file : flist) {
                    size += getFileSize(file);
                }
            }
        } else {
            size += f.length();
        }
        return size;
    }
    
    /**
     * Unlike the local version, failures propagate to the caller as SmbException.
     */
    public static long getFileSize(SmbFile f) throws SmbException {
        long size = 0;
        if (f.isDirectory()) {
            SmbFile flist[] = f.listFiles();
            for (SmbFile file : flist) {
                size += getFileSize(file);
            }
        } else {
            size += f.length();
        }
        return size;
    }
    
    public void setMax(long size){
        mDivider = calculateDivider(size);
        if (mDivider < 1D)
            mDivider = 1D;
        // Adding 1 keeps the maximum above zero for an empty total; e.g. size 0 with divider 1
        // gives max 1, and 10,000,000 with divider 1024 gives 9765.
        mProgressDialog.setMaxProgress((int)((1 + size) / mDivider)); 
        Log.d(TAG, "Total file size to be operated:" + size);
    }
}
