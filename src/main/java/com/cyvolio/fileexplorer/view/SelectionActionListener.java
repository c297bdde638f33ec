/*
 * Click handler for the confirm and cancel buttons of paste, decompress and folder select, told
 * apart by view id. It does nothing without a fileController, and it saves the scroll position
 * before any action so a later refresh can return to it.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.ArchiveHelper;

import java.io.File;

class SelectionActionListener implements View.OnClickListener {
    final FileExplorerFragment fileView;

    SelectionActionListener(FileExplorerFragment fileExplorerFragment) {
        fileView = fileExplorerFragment;
    }


    @Override
    public void onClick(View view) {
        if (fileView.fileController != null) {
            fileView.fileController.saveScrollPosition();
            // Ids other than the six listed are ignored after the position is saved.
            switch (view.getId()) {
                case R.id.paste_confirm:
                    fileView.fileController.handlePaste();
                    break;
                case R.id.paste_cancel:
                    fileView.fileController.handleCut();
                    break;
                case R.id.decompress_confirm:
                    fileView.fileController.refreshAndScan();
                    break;
                case R.id.decompress_cancel:
                    // Clears the archive helper's pending path before the dialog closes.
                    ArchiveHelper.getInstance().setPath((String) null);
                    fileView.dismissDialog();
                    break;
                case R.id.select_confirm:
                    String folderPath = fileView.fileController.getCurrentPath();
                    // With no current path, confirm passes null, just as cancel does.
                    File currentDir = folderPath != null ? new File(folderPath) : null;
                    fileView.fileController.setResultForFileOrNull(currentDir, fileView.hostActivity);
                    break;
                case R.id.select_cancel:
                    fileView.fileController.setResultForFileOrNull(null, fileView.hostActivity);
                    break;
            }
        }
    }
}
