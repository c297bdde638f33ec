/*
 * Restores private entries in the background through EncryptedFileUtils.restoreFile and reports
 * the outcome with a toast. restoreFiles sets the shared progress total and collects the paths
 * each call returns, but returns null instead of a list on cancel. showRestoreResult maps a null
 * list to no toast and an empty one to repair_done. A list whose size differs from files gives
 * partial_repair_done, and an equal size gives repair_error.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RestoreTask extends AsyncTask<Void, Void, List<String>> {
    final Context context;
    final ArrayList files;

    RestoreTask(Context context, ArrayList files) {
        super();
        this.context = context;
        this.files = files;
    }

    @Override
    protected void onPreExecute() {
        // Without an Activity context no progress is shown, yet dismissProgress still runs
        // afterwards.
        if (context instanceof Activity) {
            FileOperationProgress.getInstance().showIndeterminateProgress(
                    context.getString(R.string.restoring),
                    (Activity) context);
        }
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        return restoreFiles(params);
    }

    protected List<String> restoreFiles(Void... params) {
        long computeLocalSize = FileOperationProgress.getInstance().computeLocalSize(files);
        FileOperationProgress.getInstance().setTotalSize(computeLocalSize);
        Iterator it = this.files.iterator();
        List<String> arrayList = new ArrayList();
        while (it.hasNext()) {
            if (FileOperationProgress.getInstance().isCancelled()) {
                // null marks cancellation, and the work already done on earlier entries is not
                // undone here.
                return null;
            }
            arrayList.addAll(EncryptedFileUtils.restoreFile((PrivateFileInfo) it.next()));
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        showRestoreResult(result);
    }

    protected void showRestoreResult(List<String> result) {
        int resId;
        FileOperationProgress.getInstance().dismissProgress();
        if (result == null) {
            resId = -1;
        } else if (result.isEmpty()) {
            // For example, 5 files and 2 returned paths give partial_repair_done, and 5 returned
            // paths give repair_error.
            resId = R.string.repair_done;
        } else if (result.size() != files.size()) {
            resId = R.string.partial_repair_done;
        } else {
            resId = R.string.repair_error;
        }
        if (resId > 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
