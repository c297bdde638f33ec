/*
 * Background task that encrypts one file or folder path into a target folder and reports the
 * outcome on the UI thread. doInBackground records the total size on the shared
 * FileOperationProgress singleton, checks free space, encrypts with the application key through
 * FileEncryptor, records the produced entries in PrivateFileDb and returns a small integer code.
 * onPostExecute passes that code to onEncryptResult, which closes the progress display first. It
 * then shows a toast, calls the finished callback or posts a media store refresh, depending on the
 * code.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.security.KeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class EncryptTask extends AsyncTask<Void, Void, Integer> {

        //file path
        final String filePath;
        //target directory
        final String targetDir;
        final Activity activity;
        final FileEncryptor.FinishedCallback callback;

        EncryptTask(String filePath, String targetDir, Activity activity, FileEncryptor.FinishedCallback callback) {
            this.filePath = filePath;
            this.targetDir = targetDir;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            //get total size
            File file = new File(filePath);
            // The total is stored before encryption starts so that progress updates have a
            // denominator to measure against.
            long totalSize = FileOperationProgress.getInstance().computeFileSize(file);
            FileOperationProgress.getInstance().setTotalSize(totalSize);

            //encrypt folder
            Integer result;
            // An empty or null targetDir falls back to the safe box folder on the current storage
            // root.
            String destFolder = TextUtils.isEmpty(targetDir)
                    ? SafeBoxUtils.getSafeBoxPath(activity) : targetDir;

            List<PrivateFileInfo> fileInfos = new ArrayList<PrivateFileInfo>();
            StorageHelper helper = StorageHelper.getInstance(FileExplorerApplication.getInstance());
            if (!helper.hasEnoughSpace(filePath, destFolder)) {
                result = 1;//no space
            } else {
                String key = KeyUtils.getKey(FileExplorerApplication.getInstance());
                // encryptPath fills fileInfos with an entry per encrypted item; these go to the
                // database only when the returned failure list is empty, so a partial failure
                // records nothing.
                List<?> failedFiles = FileEncryptor.encryptPath(activity,
                        0, filePath, key, destFolder, fileInfos);
                if (failedFiles.isEmpty()) {
                    PrivateFileDb.insertFiles(fileInfos);
                    result = 0;//done
                } else {
                    result = 6;//some files failed
                }
            }
            return result;
        }

        protected void onEncryptResult(Integer result) {
            FileOperationProgress.getInstance().dismissProgress();

            // Codes: 0 success, 1 not enough space, 6 some files failed; any other value only
            // closes the progress display.
            switch (result) {
                case 0:
                    Toast.makeText(activity, R.string.encrypt_success, Toast.LENGTH_SHORT).show();
                    callback.onFinished();
                    break;
                case 1:
                    activity.runOnUiThread(new EncryptResultRunnable(EncryptTask.this));
                    break;
                case 6:
                    Toast.makeText(activity, R.string.encrypt_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onEncryptResult(result);
        }
    }
