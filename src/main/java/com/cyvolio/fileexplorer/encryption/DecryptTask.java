/*
 * Decrypts one private file into the folder above its stored path in the background and, on
 * success, opens the result with an app. decrypt checks space for that folder, calls
 * FileEncryptor.decryptPath with it, and maps the outcome to a code. showDecryptResult dismisses
 * the shared progress and turns the code into a toast, a no-space warning or a FileOpener call.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOpener;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.security.KeyUtils;

import java.util.ArrayList;
import java.util.List;

final class DecryptTask extends AsyncTask<Void, Void, Integer> {
    final PrivateFileInfo file;
    final Activity activity;
    private final FileViewInteractionHub callback;

    DecryptTask(Activity activity, PrivateFileInfo file, FileViewInteractionHub callback) {
        super();
        this.activity = activity;
        this.file = file;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        FileOperationProgress.getInstance().showProgress(activity.getString(R.string.decrypting), activity);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return decrypt(params);
    }

    // 0: decrypted, 1: not enough space, 2: decryption failed
    protected Integer decrypt(Void... params) {
        String parentPath = FileUtils.getParentPath(file.getFilePath());
        Integer result;
        // hasEnoughSpace compares the file with its parent folder, and this check runs before any
        // decryption.
        if (!StorageHelper.getInstance(FileExplorerApplication.getInstance()).hasEnoughSpace(file.getFilePath(), parentPath)) {
            result = 1;
        } else if (FileEncryptor.decryptPath(activity, 2, file, KeyUtils.getKey(FileExplorerApplication.getInstance()),
                parentPath, null).size() == 0) {
            EncryptedFileUtils.createEmptyFile(this.file.getDisplayPath());
            result = 0;
        } else {
            result = 2;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        showDecryptResult(result);
    }

    protected void showDecryptResult(Integer result) {
        FileOperationProgress.getInstance().dismissProgress();
        switch (result) {
            case 0:
                // Even after a successful decrypt, an empty extra shows decrypt_error and opens
                // nothing, because extra is the location handed to DownloadInfo.
                if (TextUtils.isEmpty(file.getExtra())) {
                    Toast.makeText(activity, R.string.decrypt_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<DownloadInfo> list = new ArrayList<>();
                // The extension comes from the display path, not from extra. This uses the
                // filelist FileUtils, not the imported model FileUtils.
                String extension = com.cyvolio.fileexplorer.filelist.FileUtils.getFileExtension(file.getDisplayPath());
                list.add(new DownloadInfo(file.getExtra(), extension));
                String string = activity.getString(R.string.private_folder);
                // Opens entry 0 of a one-item list, titled with the private folder name, with the
                // hub as callback.
                FileOpener.openFileWithApp(activity, list, 0, string, callback,
                        "secret_file", "", true);
                return;
            case 1:
                activity.runOnUiThread(new DecryptDialogRunnable(this));
                return;
            case 2:
                Toast.makeText(activity, R.string.decrypt_error, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                Toast.makeText(activity, R.string.user_not_login, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
