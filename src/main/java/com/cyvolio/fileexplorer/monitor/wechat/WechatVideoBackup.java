/*
 * Copies the selected video files into a fixed backup directory under the root path and renames
 * them with an .mp4 suffix. confirmBackup asks the user first. startBackup puts the files on the
 * clipboard holder and pastes them through a FileOperation that reports back to this object as its
 * listener. When that paste delivers the changed files, a BackupTask renames them, shows the
 * success dialog and notifies the callback. The backup directory is created on construction.
 */
package com.cyvolio.fileexplorer.monitor.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickOnekeyBackupEvent;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.filelist.MovedFileUpdater;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileOperation;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WechatVideoBackup implements FileOperation.OperationListener {
    /**
     * Ends with a slash, so file names are appended directly.
     */
    static final String WECHAT_VIDEO_DIR = FileUtils.ROOT_PATH + "/wechat_video/";
    Context context;
    private FileOperation operation;
    private BackupCallback callback;

    public interface BackupCallback {
        void onFilesSelected(List<FileInfo> fileInfoList);
    }

    /**
     * Progress and completion events from the paste are ignored; only onFilesChanged carries the
     * backup forward.
     */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFilesChanged(List<FileInfo> files) {
        // The thread pool executor is used, so the rename does not queue behind tasks on the
        // default serial executor.
        new BackupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
    }

    @Override
    public void onComplete(String path, boolean isDirectory) {
    }

    public void setCallback(BackupCallback callback) {
        this.callback = callback;
    }

    void notifyCallback(List<FileInfo> files) {
        if (callback != null) {
            // The callback always receives a new list, which is empty when files is null.
            List<FileInfo> list = new ArrayList<>();
            if (files != null) {
                list.addAll(files);
            }
            callback.onFilesSelected(list);
        }
    }

    public WechatVideoBackup(Context context) {
        this.context = context;
        this.operation = new FileOperation(context, this);
        createDirectory();
    }

    public void confirmBackup(ArrayList<FileInfo> files) {
        int size = files.size();
        // Returns without showing a dialog when nothing is selected or when the hosting activity
        // is finishing.
        if (size == 0 || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return;
        }
        // size is passed twice: once to pick the plural form and once as the format argument, so 3
        // selects the plural form and shows 3.
        String message = context.getResources().getQuantityString(R.plurals.backup_message_wechat_video, size, size);
        new BaseAlertDialog.AlertDialogBuilder(context).
                setTitle(R.string.backup_title).
                setMessage(message).
                setPositiveButton(R.string.backup_confirm, new ConfirmBackupListener(this, files)).
                setNegativeButton(R.string.backup_cancel, null).create().show();
    }

    public void startBackup(ArrayList<FileInfo> files) {
        // The operation gets the clipboard holder's list, the same holder whose size BackupTask
        // later compares against.
        ClipboardHolder.getInstance().setFiles(files, false);
        this.operation.setFiles(ClipboardHolder.getInstance().getFiles());
        showProgressMessage(context, R.string.operation_pasting);
        this.operation.pasteTo(WECHAT_VIDEO_DIR);
        reportEvent("wechat_expired_video");
    }

    final void renameVideos(List<FileInfo> list) {
        if (list != null) {
            MovedFileUpdater movedFileUpdater = MovedFileUpdater.getInstance();
            List<MovedFileUpdater.MovedFile> movedItems = new ArrayList<>();
            for (FileInfo file : list) {
                String name = file.fileName;
                // fileName is used as it is, so a pasted file named clip becomes clip.mp4.
                String filePath = WECHAT_VIDEO_DIR + name;
                File file1 = new File(filePath);
                String targetPath = WECHAT_VIDEO_DIR + name + ".mp4";
                // A moved record is added only if the pasted file exists, but the rename is
                // attempted either way.
                if (file1.exists()) {
                    MovedFileUpdater.MovedFile moved = new MovedFileUpdater.MovedFile();
                    moved.sourcePath = file1.getAbsolutePath();
                    moved.targetPath = targetPath;
                    movedItems.add(moved);
                }
                operation.renameFile(file1, targetPath, true);
            }
            // All records are applied in one call after every rename has been tried.
            movedFileUpdater.updateMovedFiles(context, movedItems, true);
        }
    }

    public void showBackupSuccess() {
        // Shown unless the context is an activity that is finishing; non-activity contexts always
        // proceed.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            String message = context.getResources().getString(R.string.backup_success_message, WECHAT_VIDEO_DIR);
            new BaseAlertDialog.AlertDialogBuilder(context).
                    setTitle(R.string.backup_success_title).
                    setMessage(message).
                    setPositiveButton(R.string.backup_success_confirm, new OpenFolderListener(this)).
                    setNegativeButton(R.string.backup_success_cancel, null).create().show();
        }
    }

    private void showProgressMessage(Context context, int resId) {
        // For a non-activity context the paste runs without a progress indicator.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            FileOperationProgress.getInstance().showIndeterminateProgress(context.getString(resId), activity);
        }
    }

    private void createDirectory() {
        File f = new File(WECHAT_VIDEO_DIR);
        // mkdir creates only the final directory, so the root path must already exist; its boolean
        // result is ignored.
        if (!f.exists()) {
            f.mkdir();
        }
    }

    private void reportEvent(String str) {
        Analytics.report(new ClickOnekeyBackupEvent(str));
    }
}
