/*
 * Item click handler for the private-folder list. A directory row moves the file browser
 * controller into that folder. A file row whose path still exists on disk goes to
 * FileEncryptor.processItemAsync, together with the whole item list and the row's position.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 点击条目事件
     * 
     * <p>
     * 点击文件夹进入下级文件夹，点击文件进行处理
     * </p>
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrivateFileInfo info = (PrivateFileInfo) activity.fileItems
            .get(position);
        // A null entry or an empty path is logged and ignored, so it never reaches the File and
        // path calls below.
        if (info == null || TextUtils.isEmpty(info.getFilePath())) {
            Log.e(activity.TAG, "file does not exist on position:" + position);
            return;
        }
        if (info.isDirectory()) {
            // The child path joins the controller's current path with the last name of the display
            // path, not with the stored file path.
            activity.fileBrowserController.navigateTo(
                activity.fileBrowserController.joinPath(
                    activity.fileBrowserController.getCurrentPath(),
                    FileUtils.getFileName(info.getDisplayPath())));
        } else {
            File file = new File(info.getFilePath());
            if (file.exists()) {
                FileEncryptor.processItemAsync((Activity) activity.context,
                    activity.fileItems,
                    position,
                    activity.fileBrowserController);
            }
        }
    }

    FileItemClickListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

}
