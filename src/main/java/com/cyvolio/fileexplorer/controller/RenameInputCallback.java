/*
 * Bound to one file when built; on confirm, that file and the typed name go to the hub's
 * applyRename, whose result is returned as it is.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.view.TextInputDialog;

class RenameInputCallback implements TextInputDialog.InputConfirmCallback {
    final FileInfo item;

    final FileViewInteractionHub hub;

    RenameInputCallback(FileViewInteractionHub fileViewInteractionHub, FileInfo fileInfo) {
        this.hub = fileViewInteractionHub;
        this.item = fileInfo;
    }

    @Override
    public boolean onConfirm(String newName) {
        return this.hub.applyRename( this.item, newName);
    }
}
