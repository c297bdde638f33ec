/*
 * Computes the total size of a file or folder off the UI thread for a FileInfoDialog. It walks
 * folders depth-first and calls the dialog's postSize with the running total after each file. The
 * dialog's path, when it starts with two slashes, selects the SMB branch; otherwise the local
 * branch runs. The task clears the dialog's sizeTask field when the walk ends.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import java.io.File;
import java.net.MalformedURLException;

import com.cyvolio.fileexplorer.storage.Logger2;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * 后台计算文件(夹)大小.
 * 
 * 支持本地文件与SMB共享文件，计算过程中不断回传当前累计大小.
 */
class FolderSizeTask extends AsyncTask<Object, Object, Object> {

    private long totalSize;

    @Override
    protected Object doInBackground(Object... args) {
        String path = (String)args[0];
        // Reset on each run because calculateSize only adds. For example, a 100-byte file followed
        // by a 50-byte file posts 100, then 150.
        totalSize = 0;
        calculateSize(path);
        owner.sizeTask = null;
        return null;
    }

    private void calculateSize(String path) {
        // Cancellation is checked on entry and before each child, so a cancelled walk stops
        // without posting further sizes.
        if (isCancelled()) {
            return;
        }
        
        if(owner.path.startsWith("//")){
            try {
                SmbFile smbFile = new SmbFile(path);
                if(smbFile.isDirectory()) {
                    // A trailing slash is appended to the path before listing, and each child is
                    // then recursed with its own path.
                    SmbFile[] subFiles = new SmbFile(path + "/").listFiles();
                    if (subFiles != null) {
                        for (SmbFile subFile : subFiles) {
                            if (isCancelled()) {
                                return;
                            }
                            calculateSize(subFile.getPath());
                        }
                    }
                }else{
                    totalSize += smbFile.length();
                    owner.postSize(totalSize);
                }
            } catch (MalformedURLException e) {
                // An SMB entry that fails is logged and skipped, and totals already posted stand.
                Logger2.error("InformationDialog", "get file size failed", e);
            } catch (SmbException e) {
                Logger2.error("InformationDialog", "get file size failed", e);
            }
        }else{
            File file = new File(path);
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        if (isCancelled()) {
                            return;
                        }
                        calculateSize(subFile.getPath());
                    }
                }
            } else {
                totalSize += file.length();
                owner.postSize(totalSize);
            }
        }
    }

    FolderSizeTask(FileInfoDialog fileInfoDialog) {
        super();
        owner = fileInfoDialog;
    }

    final FileInfoDialog owner;
   
}
