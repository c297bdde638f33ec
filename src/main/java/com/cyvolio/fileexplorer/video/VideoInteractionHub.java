/*
 * Runs actions on one video at a time, given its path: delete, encrypt, copy, cut, send, play,
 * show details and rename. Results go to an optional InteractionListener. Most actions first get a
 * FileInfo for the path from FileUtils. They then work through dialogs, the shared
 * ClipboardHolder, FileEncryptor, FileOpener or the FileOperation model built in the constructor.
 * Delete and encrypt finish in DeleteConfirmListener and MoveResultListener, which read the
 * package-private listener field. Renaming runs in stages: renameFile checks the name with
 * isInvalidName, then doRename makes the change, rescans media and sends the callback.
 */
package com.cyvolio.fileexplorer.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOpener;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileOperation;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.MediaScanner;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.FileInfoDialog;
import com.cyvolio.fileexplorer.view.TextInputDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoInteractionHub implements FileOperation.OperationListener {

    private static final String TAG = "VideoInteractionHub";
    private Context context;
    private FileOperation model;
    /**
     * This field is package-private so listeners in this package can report through it. It may be
     * null, and every place that reads it checks for null first.
     */
    InteractionListener listener;

    public interface InteractionListener {
        void onDeleted(String path);

        void onRenamed(String oldPath, String newPath);

        void onCopied(String path);

        void onMoved(String path);

        void onEncrypted(String path);
    }

    public VideoInteractionHub(Context context) {
        this.context = context;
        // The FileOperation model gets this hub as its OperationListener; the three callbacks
        // below do nothing.
        model = new FileOperation(this.context, this);
    }

    public void setListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFilesChanged(List<FileInfo> fileInfos) {

    }

    @Override
    public void onComplete(String path, boolean directory) {

    }

    /**
     * The file is deleted only by DeleteConfirmListener when the positive button is pressed; the
     * cancel button has no handler and just closes the dialog.
     */
    public void confirmDelete(final String videoPath) {
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        new BaseAlertDialog.AlertDialogBuilder(context)
                .setTitle(R.string.operation_delete_confirm_message)
                .setMessage(R.string.delete_file)
                .setPositiveButton(R.string.delete_dialog_button, new DeleteConfirmListener(this, videoPath))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The context is cast to Activity here, so this call needs a hub built with an Activity
     * context.
     */
    public void setSecret(String videoPath) {
        ArrayList<FileInfo> selectedFileList = new ArrayList<FileInfo>(1);
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        selectedFileList.add(fi);
        // The callback reports onEncrypted only when exactly one path comes back.
        FileEncryptor.encryptWithGesture(0, (Activity)context, selectedFileList, "", null, new MoveResultListener(this));
    }

    /**
     * The file is put on the shared clipboard with the cut flag false. The toast and onCopied fire
     * at once; this method writes no file.
     */
    public void copy(String videoPath) {
        ArrayList<FileInfo> selectedFileList = new ArrayList<FileInfo>(1);
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        selectedFileList.add(fi);
        ClipboardHolder.getInstance().setFiles(selectedFileList, false);
        this.showResourceToast(R.string.copy_success);
        if (this.listener != null) {
            this.listener.onCopied(videoPath);
        }
    }

    /**
     * This works like copy but sets the clipboard cut flag to true and also passes the list to
     * FileOperation.prepareMove. The toast and onMoved fire at once.
     */
    public void cut(String videoPath) {
        ArrayList<FileInfo> selectedFileList = new ArrayList<FileInfo>(1);
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        selectedFileList.add(fi);
        ClipboardHolder.getInstance().setFiles(selectedFileList, true);
        this.model.prepareMove(selectedFileList);
        this.showResourceToast(R.string.move_success);
        if (this.listener != null) {
            this.listener.onMoved(videoPath);
        }
    }

    /**
     * A null share intent skips sending and shows no message; if no activity can handle the
     * chooser, the error is only logged.
     */
    public void sendVideo(String videoPath) {
        Intent shareIntent = FileOpener.createShareIntent(context, videoPath);
        if (shareIntent != null) {
            Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.operation_send));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error(TAG, "fail to send video: " + e);
            }
        }
    }

    /**
     * An empty or null path does nothing. A file that is missing or unreadable gets a toast
     * instead of opening the player.
     */
    public void playVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                File f = new File(videoPath);
                if (f.exists() && f.canRead()) {
                    FileOpener.openVideoPlayer(context, videoPath, "video/*", null);
                } else {
                    Toast.makeText(context, R.string.toast_file_not_can_read, Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException e) {
                Logger2.error(TAG, "fail to view video: " + e);
            }
        }
    }

    public void showDetail(String videoPath) {
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        FileInfoDialog fileInfoDialog = new FileInfoDialog(this.context, fi, videoPath);
        fileInfoDialog.show();
    }

    /**
     * The input dialog starts with the current name; the extension warning is turned on only for
     * files, not folders.
     */
    public void rename(String videoPath) {
        FileInfo fi = FileUtils.getFileInfo(videoPath);
        TextInputDialog dialog = new TextInputDialog(this.context, context.getString(R.string.operation_rename), context.getString(R.string.operation_rename_message), fi.fileName, fi.directory, new VideoFilterListener(this, fi));
        dialog.setExtensionWarning(!fi.directory);
        dialog.show();
    }

    // Returns false only when the new name was rejected.
    boolean renameFile(FileInfo fileInfo, String newName) {
        // isInvalidName returns true for a bad name, so a true result rejects it here.
        if (isInvalidName(newName, fileInfo.directory)) {
            return false;
        }
        // An unchanged name, such as "a.mp4" renamed to "a.mp4", returns true without calling
        // doRename. A failed doRename also returns true, because doRename shows its own error
        // dialog.
        if (!fileInfo.fileName.equals(newName)) {
            if (doRename(fileInfo, newName)) {
                showResourceToast(R.string.rename_success);
            }
        } else {
            return true;
        }

        return true;
    }

    /**
     * The new path is built in the same parent folder as the old one. Since isInvalidName rejects
     * "/", the name cannot point into another folder.
     */
    private boolean doRename(FileInfo fileInfo, String newName) {
        String srcPath = fileInfo.path;
        String directory = FileUtils.getParentPath(srcPath);
        String newPath = FileUtils.joinPath(directory, newName);
        boolean renameSuccess = model.rename(context, fileInfo, newPath);
        if (renameSuccess) {
            // Both the old and the new path are sent for a media scan, so the removal and the
            // addition both get indexed.
            scanMedia(srcPath);
            scanMedia(newPath);
            if (this.listener != null) {
                this.listener.onRenamed(srcPath, newPath);
            }
        } else {
            // On failure, only an alert is shown; the listener gets no callback.
            new BaseAlertDialog.AlertDialogBuilder(context)
                    .setMessage(context.getString(R.string.fail_to_rename))
                    .setPositiveButton(R.string.confirm, null)
                    .create().show();
        }

        return renameSuccess;
    }

    private void showResourceToast(int msgResId) {
        showToast(context.getResources().getString(msgResId));
    }

    private void showToast(String msgContent) {
        Toast.makeText(context, msgContent, Toast.LENGTH_SHORT).show();
    }

    // Returns true, after showing a toast, when the name is empty or illegal.
    private boolean isInvalidName(String fileName, boolean isFolder) {
        // The result starts as invalid, and only the last else branch clears it.
        boolean nameInvalid = true;
        // Because of trim(), a name made only of spaces counts as empty. A null name throws here.
        if (TextUtils.isEmpty(fileName.trim())) {
            if (isFolder) {
                showToast(context.getString(R.string.folder_name_empty));
            } else {
                showToast(context.getString(R.string.name_empty));
            }
        } else if (fileName.matches(".*[:/\\*?<>|\\\\].*") || fileName.equals(".") || fileName.equals("..")) {
            if (isFolder) {
                showToast(context.getString(R.string.folder_name_illegal));
            } else {
                showToast(context.getString(R.string.file_name_invalid));
            }
        } else {
            nameInvalid = false;
        }
        return nameInvalid;
    }

    private void scanMedia(String videoPath) {
        MediaScanner.sendScanBroadcast(context, videoPath);
    }

}
