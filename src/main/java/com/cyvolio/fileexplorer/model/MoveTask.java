/*
 * Moves each selected file into the target directory, setting the shared progress total first and
 * stopping early on cancellation. After the loop it applies the moved-file records, clears the
 * operation's file list and posts a failure or success toast to the main looper, so the toast
 * shows on the UI thread.
 */
package com.cyvolio.fileexplorer.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.filelist.MovedFileUpdater;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.util.ArrayList;

class MoveTask implements Runnable {
    final FileOperation operation;
    final String targetPath;

    MoveTask(FileOperation op, String target) {
        this.operation = op;
        this.targetPath = target;
    }

    @Override
    public void run() {
        long totalSize = FileOperationProgress.getInstance().computeNetworkSize(operation.files);
        FileOperationProgress.getInstance().setTotalSize(totalSize);
        ArrayList<String> failed = new ArrayList<>();
        ArrayList<MovedFileUpdater.MovedFile> movedItems = new ArrayList<>();
        boolean success = true;
        for (FileInfo fileInfo : operation.files) {
            if (FileOperationProgress.getInstance().isCancelled()) {
                break;
            }
            // moveItem yields null when space runs out, an empty string when the user cancelled,
            // and otherwise the new path; only null marks failure, so a cancelled move still shows
            // the success toast.
            String path = operation.moveItem(fileInfo, targetPath);
            if (path == null) {
                success = false;
                Logger2.logError("FileOperation", "storage doesn't have enough space");
                break;
            } else if (path.equals("")) {
                Logger2.logError("FileOperation", operation.context.getString(R.string.cancelled_by_user));
                break;
            } else {
                // The favorite entry is re-pointed from the old path to the new one before the
                // listener is told that this item is complete.
                FavoriteDatabase.getInstance(operation.context).updateFavorite(fileInfo.path, path, fileInfo.fileName);
                if (!TextUtils.isEmpty(fileInfo.path) && !TextUtils.isEmpty(path)) {
                    MovedFileUpdater.MovedFile moved = new MovedFileUpdater.MovedFile();
                    moved.targetPath = path;
                    moved.sourcePath = fileInfo.path;
                    movedItems.add(moved);
                }
                operation.listener.onComplete(fileInfo.path, fileInfo.directory);
            }
        }
        // Records collected before a break are still applied, so a partially completed move is
        // reflected.
        MovedFileUpdater.getInstance().updateMovedFiles(operation.context, movedItems, true);
        operation.clearFiles();
        Handler handler = new Handler(Looper.getMainLooper());
        if (!success) {
            handler.post(new MoveFailedRunnable(this));
        } else {
            handler.post(new PasteSuccessRunnable(this));
        }
    }
}
