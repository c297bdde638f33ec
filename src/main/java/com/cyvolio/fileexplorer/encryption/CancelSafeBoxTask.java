/*
 * Moves private entries out of the safe box into path on a background thread. It shows an
 * indeterminate progress first and a toast or warning after. The background step checks free space
 * against the local size of files. It then decrypts each entry into path and drops its database
 * records, polling the shared FileOperationProgress for cancellation between entries. The integer
 * result picks the message in showCancelResult, which also dismisses the progress and asks the hub
 * to refresh.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.security.KeyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CancelSafeBoxTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Elements are cast to PrivateFileInfo in the loop, so any other element type throws
     * ClassCastException there.
     */
    final ArrayList files;
    final Activity activity;
    final FileViewInteractionHub callback;
    final String path;

    CancelSafeBoxTask(Activity activity, ArrayList files, String path, FileViewInteractionHub callback) {
        super();
        this.activity = activity;
        this.files = files;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        FileOperationProgress.getInstance().showIndeterminateProgress(activity.getString(R.string.decrypting), activity);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return moveOutOfSafeBox(params);
    }

    protected Integer moveOutOfSafeBox(Void... params) {
        // The total is set before any work so the shared progress can scale. When it exceeds the
        // free space at path, result 1 is returned and no entry is touched.
        long computeLocalSize = FileOperationProgress.getInstance().computeLocalSize(files);
        FileOperationProgress.getInstance().setTotalSize(computeLocalSize);
        List<String> arrayList = new ArrayList();
        if (StorageHelper.getInstance(FileExplorerApplication.getInstance()).getFreeSpace(this.path) < computeLocalSize) {
            return Integer.valueOf(1);
        }
        List<PrivateFileInfo> list = new ArrayList();
        Iterator it = this.files.iterator();
        while (it.hasNext()) {
            // Cancellation is checked before each entry, and returning 4 skips onComplete.
            // showCancelResult has no case for 4, so it only dismisses the progress and refreshes.
            if (FileOperationProgress.getInstance().isCancelled()) {
                return Integer.valueOf(4);
            }
            PrivateFileInfo privateFileInfo = (PrivateFileInfo) it.next();
            // When the target lies under /.safeboxofind, nothing is decrypted and the entry's
            // display path is recorded instead. That path then counts toward results 5 and 6.
            if (this.path.contains("/.safeboxofind")) {
                arrayList.add(privateFileInfo.getDisplayPath());
            } else {
                // The key is fetched for each entry. The paths decryptPath returns feed the result
                // count, and list is handed to PrivateFileDb.deleteFiles right after.
                arrayList.addAll(FileEncryptor.decryptPath(this.activity, 0, privateFileInfo, KeyUtils.getKey(FileExplorerApplication.getInstance()), this.path, list));
                PrivateFileDb.deleteFiles(list);
            }
        }
        // callback may be null. The hub reports the change at the target path before the result is shown.
        if (callback != null) {
            callback.onComplete(this.path, false);
        }
        // The result comes from counts only: an empty list gives 0, a size other than files.size()
        // gives 5, and an equal size gives 6. For example, 3 files with 1 returned path give 5.
        if (arrayList.isEmpty()) {
            return Integer.valueOf(0);
        }
        if (arrayList.size() != files.size()) {
            return Integer.valueOf(5);
        }
        return Integer.valueOf(6);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showCancelResult(result);
    }

    protected void showCancelResult(Integer result) {
        FileOperationProgress.getInstance().dismissProgress();
        // Case 6 shows cancel_error; 4 and any other value show no toast.
        switch (result) {
            case 0:
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.cancel_success),
                        new Object[]{FileUtils.getDisplayName(activity, path)}), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // onPostExecute already runs on the UI thread, so runOnUiThread runs the runnable
                // at once.
                activity.runOnUiThread(new CancelSafeBoxRunnable(this));
                break;
            case 5:
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.partial_cancel_successful), FileUtils.getDisplayName(activity, path)), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(activity, R.string.cancel_error, Toast.LENGTH_SHORT).show();
                break;
        }
        if (callback != null) {
            callback.refreshList();
        }
    }
}
