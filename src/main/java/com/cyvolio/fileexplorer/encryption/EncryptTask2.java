/*
 * Encrypts selected files into the safe box in the background, then updates the selection and
 * notifies listeners. encryptFiles picks the target and checks free space against the network size
 * of files. It encrypts each file with FileEncryptor.encryptPath and records the new entries in
 * PrivateFileDb, polling the shared progress for cancellation. The returned CountedPaths pairs a
 * result code with the reported paths. showEncryptResult uses the code for the toast and the paths
 * to work out which files stay selected.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.security.KeyUtils;
import com.cyvolio.fileexplorer.view.NavigationFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EncryptTask2 extends AsyncTask<Void, Void, FileEncryptor.CountedPaths> {
    final Activity activity;
    final ArrayList files;
    final String path;
    /**
     * mode is passed unchanged to FileEncryptor.encryptPath.
     */
    final int mode;
    final FileViewInteractionHub callback;
    /**
     * May be null; it receives the paths of files that are not in the reported list.
     */
    final FileEncryptor.PathsCallback listener;

    EncryptTask2(Activity activity, ArrayList files, String path, int mode, FileViewInteractionHub fileViewInteractionHub, FileEncryptor.PathsCallback listener) {
        super();
        this.activity = activity;
        this.files = files;
        this.path = path;
        this.mode = mode;
        this.callback = fileViewInteractionHub;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        FileOperationProgress.getInstance().showIndeterminateProgress(activity.getString(R.string.encrypting), activity);
    }

    @Override
    protected FileEncryptor.CountedPaths doInBackground(Void... params) {
        return encryptFiles(params);
    }

    protected FileEncryptor.CountedPaths encryptFiles(Void... params) {
        long computeNetworkSize = FileOperationProgress.getInstance().computeNetworkSize(this.files);
        FileOperationProgress.getInstance().setTotalSize(computeNetworkSize);
        List<String> arrayList = new ArrayList();
        // An empty or null path falls back to the safe box path from SafeBoxUtils.
        String safeBoxPath = TextUtils.isEmpty(this.path) ? SafeBoxUtils.getSafeBoxPath(this.activity) : this.path;
        if (StorageHelper.getInstance(FileExplorerApplication.getInstance()).getFreeSpace(safeBoxPath) >= computeNetworkSize) {
            Iterator it = this.files.iterator();
            while (it.hasNext()) {
                // On cancel, the paths reported so far return with code 4. That code gets no
                // toast, but the selection update and listener still run.
                if (FileOperationProgress.getInstance().isCancelled()) {
                    return new FileEncryptor.CountedPaths(4, arrayList);
                }
                FileInfo fileInfo = (FileInfo) it.next();
                // A file is refused when the safe box path starts with its path or its folder is
                // named .safeboxofind; its path is then reported. For example, a file at /sdcard
                // matches a box at /sdcard/box, since this is a plain string prefix.
                if (safeBoxPath.startsWith(fileInfo.path) || FileUtils.getFolderName(this.activity, fileInfo.path).equalsIgnoreCase(".safeboxofind")) {
                    Log.e(FileEncryptor.LOG_TAG, "cannot self encrypt");
                    arrayList.add(fileInfo.path);
                } else {
                    List<PrivateFileInfo> list = new ArrayList();
                    arrayList.addAll(FileEncryptor.encryptPath(this.activity, this.mode, fileInfo.path, KeyUtils.getKey(FileExplorerApplication.getInstance()), safeBoxPath, list));
                    // A new list is made for each file, so only that file's records are inserted
                    // here.
                    PrivateFileDb.insertFiles(list);
                }
            }
            // The code comes from counts only: 0 when nothing is reported, 6 when as many paths as
            // files are reported, and 5 otherwise.
            return arrayList.isEmpty() ? new FileEncryptor.CountedPaths(0, arrayList) : arrayList.size() != this.files.size() ? new FileEncryptor.CountedPaths(5, arrayList) : new FileEncryptor.CountedPaths(6, arrayList);
        } else {
            return new FileEncryptor.CountedPaths(1, arrayList);
        }
    }

    @Override
    protected void onPostExecute(FileEncryptor.CountedPaths result) {
        showEncryptResult(result);
    }

    protected void showEncryptResult(FileEncryptor.CountedPaths result) {
        FileOperationProgress.getInstance().dismissProgress();
        switch (result.getCount()) {
            case 0:
                Toast.makeText(this.activity, R.string.encrypt_success, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                this.activity.runOnUiThread(new EncryptDialogRunnable(this));
                break;
            case 5:
                Toast.makeText(this.activity, R.string.partial_encrypt_success, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(this.activity, R.string.encrypt_error, Toast.LENGTH_SHORT).show();
                break;
        }
        if (this.callback != null) {
            this.callback.refreshList();
        }
        // arrayList keeps the FileInfo objects whose path was not reported, and arrayList2 keeps
        // their paths. With files a and b and only b reported, both lists hold a.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (FileInfo fileInfo : (ArrayList<FileInfo>) this.files) {
            if (!result.getPaths().contains(fileInfo.path)) {
                arrayList.add(fileInfo);
                arrayList2.add(fileInfo.path);
            }
        }
        if (this.callback != null) {
            this.callback.onSelectionChanged(arrayList);
        }
        if (this.listener != null) {
            this.listener.onPathsReady(arrayList2);
        }
        // files is cleared last, after the loop that reads it, which empties the very list the
        // caller passed in.
        NavigationFragment.needsReload = true;
        this.files.clear();
    }
}
