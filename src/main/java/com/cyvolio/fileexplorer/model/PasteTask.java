/*
 * Copies the operation's files into a target directory in the background, choosing a transfer for
 * each item: share downloads or share-to-share copies for status 2 items, uploads when the target
 * starts with //, and local copies otherwise. The loop holds the file list's lock, and progress
 * totals go through the shared progress singleton. After the loop it notifies the listener,
 * records moved paths, clears the list and pauses. onPasteFinished then dismisses progress, shows
 * a toast and, 200 ms later, hands the pasted items to the listener.
 */
package com.cyvolio.fileexplorer.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.filelist.MovedFileUpdater;
import com.cyvolio.fileexplorer.smb.SmbFileOperations;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a background thread to transfer files.
 */
class PasteTask extends AsyncTask<Object, Object, Boolean> {
    /**
     * Filled only by the local copy branch, so downloads, share copies and uploads are not
     * included; PasteFinishRunnable reads it later.
     */
    List<FileInfo> pastedItems;
    final FileOperation operation;
    final String targetPath;
    /**
     * When true, each locally copied item is renamed afterwards to its own file name inside the
     * target directory.
     */
    final boolean rename;

    PasteTask(FileOperation operation, String targetPath, boolean moving) {
        this.operation = operation;
        this.targetPath = targetPath;
        this.rename = moving;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return paste(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onPasteFinished(result);
    }

    protected Boolean paste(Object... files) {
        boolean success = false;
        long total = FileOperationProgress.getInstance().computeNetworkSize(operation.files);
        FileOperationProgress.getInstance().setTotalSize(total);
        pastedItems = new ArrayList<>();
        List<MovedFileUpdater.MovedFile> movedItems;

        // Synchronizing on the list serializes this loop with any other code that locks the same
        // list object.
        synchronized (operation.files) {
            movedItems = new ArrayList<>();
            boolean allCopied = true;

            // The loop ends in four ways: reaching the end yields allCopied, cancellation yields
            // true, an empty copy result yields true, and a null copy result leaves success false.
            // For example, three uploads where the second returns one failed path end with false.
            for (int i = 0; ; i++) {
                if (i >= operation.files.size()) {
                    success = allCopied;
                    break;
                }

                if (FileOperationProgress.getInstance().isCancelled()) {
                    success = true;
                    break;
                }

                FileInfo item = operation.files.get(i);

                // The target file is resolved for every item, but only the download and local copy
                // branches use it.
                File targetFile = FileUtils.resolveTargetFile(operation.context, targetPath, item.fileName, item.directory, false);
                // Status 2 items are downloaded to a local target or copied share to share. A
                // non-empty returned list or a false result marks the run as failed.
                if (item.status == 2) {
                    if (!FileUtils.isSmbPath(operation.context, targetPath)) {
                        List<String> list = SmbFileOperations.downloadSmbFiles(operation.context, item.path, targetFile);
                        if (list.size() > 0) {
                            allCopied = false;
                        }
                    } else {
                        if (!SmbFileOperations.copySmbFile(item.path, targetPath)) {
                            allCopied = false;
                        }
                    }
                } else if (targetPath.startsWith("//")) {
                    List<String> list = SmbFileOperations.uploadFiles(item.path, targetPath);
                    if (list.size() > 0) {
                        allCopied = false;
                    }
                } else {
                    String p = operation.copyItem(item.path, targetFile);
                    if (p == null) {
                        Log.e("FileOperation", "storage doesn't have enough space");
                        break;
                    } else if (p.equals("")) {
                        Logger2.logError("FileOperation", operation.context.getString(R.string.cancelled_by_user));
                        success = true;
                        break;
                    } else {
                        pastedItems.add(item);
                        if (rename) {
                            File old = new File(p);
                            String renamePath = FileUtils.joinPath(targetPath, item.fileName);
                            // If the rename fails, p keeps the copied path, so the moved record
                            // points at the copy.
                            if (operation.renameFile(old, renamePath, true)) {
                                p = new File(renamePath).getAbsolutePath();
                            } else {
                                Log.e("FileOperation", "rename failed!");
                            }
                        }
                        if (!TextUtils.isEmpty(item.path) && !TextUtils.isEmpty(p)) {
                            MovedFileUpdater.MovedFile moved = new MovedFileUpdater.MovedFile();
                            moved.targetPath = p;
                            moved.sourcePath = item.path;
                            movedItems.add(moved);
                        }
                    }
                }
            }

            // These steps also run after any break, including running out of space, so the
            // listener and the moved-file records see partial results and the file list is
            // cleared.
            operation.listener.onComplete(targetPath, true);
            MovedFileUpdater.getInstance().updateMovedFiles(operation.context, movedItems, false);
            operation.clearFiles();

            try {
                // A 500 ms pause before returning, still inside the lock; an interruption is only
                // printed.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    protected void onPasteFinished(Boolean result) {
        FileOperationProgress.getInstance().dismissProgress();
        // Only an explicit false shows the failure toast; null or true show success, so a
        // cancelled paste reports success.
        if (result != null && !result) {
            Toast.makeText(operation.context, R.string.copy_failed, 0).show();
        } else {
            Toast.makeText(operation.context, R.string.paste_success, 0).show();
        }
        // new Handler() binds to the calling thread's looper, which here is the UI thread because
        // onPostExecute runs there.
        new Handler().postDelayed(new PasteFinishRunnable(this), 200L);
    }
}
