/*
 * Deletes each listed entry through the owner's deleteRecursive after setting the shared progress
 * total, and stops early once progress is cancelled. Each success notifies the owner's listener
 * with the parent path for folders and the file's own path for files. The deleted entries, leaving
 * out failures, then go to the callback. For an empty list nothing runs and the callback is not
 * called.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;

import java.io.File;
import java.util.ArrayList;

class DeleteFilesRunnable implements Runnable {
    final FileOperation owner;
    final ArrayList files;
    final CleanupCallback callback;

    DeleteFilesRunnable(FileOperation owner, ArrayList files, CleanupCallback callback) {
        this.owner = owner;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (files.size() > 0) {
            long totalSize = FileOperationProgress.getInstance().computeNetworkSize(files);
            FileOperationProgress.getInstance().setTotalSize(totalSize);

            ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();
            for (FileInfo fileInfo : (ArrayList<FileInfo>)files) {
                if (FileOperationProgress.getInstance().isCancelled())
                    break;
                File file = new File(fileInfo.path);
                if (owner.deleteRecursive(file)) {
                    deleted.add(fileInfo);
                    if (fileInfo.directory) {
                        String parent = file.getParent();
                        owner.listener.onComplete(parent, true);
                    } else
                        owner.listener.onComplete(fileInfo.path, false);
                }
            }

            if (callback != null)
                callback.onItemsFound(deleted);
        }
    }
}
