/*
 * Click listener that finishes the fragment's host activity, and does nothing when hostActivity is
 * null at click time.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FileExplorerFragment fileView;

    CloseClickListener(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @Override
    public void onClick(View v) {
        if (fileView.hostActivity != null) {
            fileView.hostActivity.finish();
        }
    }
}
