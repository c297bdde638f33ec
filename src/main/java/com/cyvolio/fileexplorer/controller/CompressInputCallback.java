/*
 * Handles the name typed into the compress dialog. It rejects names that the hub's validateName
 * flags, adds the zip extension and builds the target path inside the hub's current folder. It
 * then either reports that the target exists or asks the hub's file operator to compress the given
 * files there.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.TextInputDialog;

import java.io.File;
import java.util.ArrayList;

class CompressInputCallback implements TextInputDialog.InputConfirmCallback {
    final ArrayList files;
    final FileViewInteractionHub hub;

    CompressInputCallback(FileViewInteractionHub fileViewInteractionHub, ArrayList arrayList) {
        this.hub = fileViewInteractionHub;
        this.files = arrayList;
    }

    @Override
    public boolean onConfirm(String newName) {
        // A true result from validateName makes the callback return false with nothing compressed.
        if (this.hub.validateName( newName, false)) {
            return false;
        }
        String filename = ArchiveHelper.getInstance().ensureZipExtension( newName);
        // The target is the name returned by ensureZipExtension, joined to the hub's current
        // folder path.
        String destFile = FileUtils.joinPath( this.hub.currentPath, filename);
        Logger2.debug("FileViewInteractionHub", "dest file: " + destFile);
        // An existing target is never overwritten; an alert reports the failure and the method
        // still returns true.
        if (new File(destFile).exists()) {
            new BaseAlertDialog.AlertDialogBuilder( this.hub.context)
                    .setMessage(R.string.compress_fail)
                    .setPositiveButton(R.string.confirm, null).create()
                    .show();
        } else {
            this.hub.showTip(R.string.operation_compressing);
            this.hub.fileOperator.compressFiles(this.files, destFile);
        }
        return true;
    }
}
