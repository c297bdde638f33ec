/*
 * Click listener for storage volume entries: it hides the volume list and the switch image, then
 * moves the root to the volume held in the clicked view's tag.
 */
package com.cyvolio.fileexplorer.view;

import android.util.Pair;
import android.view.View;

class PathTagClickListener implements View.OnClickListener {
    final FileExplorerFragment fileView;

    PathTagClickListener(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        fileView.setVolumesListVisible(false);
        fileView.setVolumeSwitchImage(false);
        // The tag must be a Pair of root path and label; a missing tag leaves pair null and the
        // next line throws.
        Pair<String, String> pair = (Pair<String, String>) v.getTag();
        // Picking the current root again only closes the list.
        if (!pair.first.equals(fileView.currentRootPath)) {
            fileView.currentRootPath = pair.first;
            fileView.currentRootLabel = pair.second;
            fileView.fileController.setRootPath(fileView.currentRootPath);
            fileView.hideKeyboard();
            // The dialog appears only on the first switch, while the config_sdcard_first_time flag
            // is still set.
            if (fileView.isFirstTimeAndClear("config_sdcard_first_time")) {
                fileView.showOperationFailedDialog(fileView.currentRootPath);
            }
        }
    }
}
