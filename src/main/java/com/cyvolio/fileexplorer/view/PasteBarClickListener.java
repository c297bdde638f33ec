/*
 * Handles the bottom paste and decompress bars of the private-folder activity by button id, using
 * the shared ClipboardHolder and ArchiveHelper singletons. Nothing happens until the activity has
 * a file browser controller.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.ClipboardHolder;

class PasteBarClickListener implements View.OnClickListener {

    /**
     * 底部粘贴栏与解压栏的按钮点击事件
     */
    public void onClick(View v) {
        if (activity.fileBrowserController == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.paste_confirm:
            // Plain files go through the controller's paste. Otherwise, stored file items are
            // restored into the current folder using the edit mode's selected items. In both cases
            // the clipboard is cleared and the dialog dismissed afterwards, even when the
            // clipboard held nothing.
            if (ClipboardHolder.getInstance().hasFiles()) {
                activity.fileBrowserController.handlePaste();
            } else if (ClipboardHolder.getInstance().hasFileItems()) {
                FileEncryptor.restoreFilesAsync(activity,
                    activity.editModeController.getSelectedItems(),
                    activity.fileBrowserController.getCurrentPath(),
                    activity.fileBrowserController);
            }
            ClipboardHolder.getInstance().clear();
            activity.dismissDialog();
            break;
            
        case R.id.paste_cancel:
            activity.fileBrowserController.handleCut();
            break;
            
        case R.id.decompress_confirm:
            activity.fileBrowserController.refreshAndScan();
            break;
            
        case R.id.decompress_cancel:
            // Setting the path to null drops the pending archive before the bar closes.
            ArchiveHelper.getInstance().setPath(null);
            activity.dismissDialog();
            break;
            
        default:
            break;
        }
    }

    PasteBarClickListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

}
