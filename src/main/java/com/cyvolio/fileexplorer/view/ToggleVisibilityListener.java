/*
 * Click listener that toggles the volume list: when it is GONE, the list is filled through
 * showVolumesList and shown, and when VISIBLE it is hidden. INVISIBLE matches neither branch, so
 * nothing changes.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener {
    final FileExplorerFragment fileView;

    ToggleVisibilityListener(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @Override
    public void onClick(View v) {
        int visibility = fileView.getVolumesListVisibility();
        if (View.GONE == visibility) {
            fileView.showVolumesList();
            fileView.setVolumesListVisible(true);
        } else if (visibility == View.VISIBLE) {
            fileView.setVolumesListVisible(false);
        }
    }
}
