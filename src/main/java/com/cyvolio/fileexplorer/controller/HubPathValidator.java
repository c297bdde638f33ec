/*
 * Sends the folder name from the input dialog to the hub's createFolder and returns that result as
 * the confirm result.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.view.TextInputDialog;

class HubPathValidator implements TextInputDialog.InputConfirmCallback {
    final FileViewInteractionHub hub;

    HubPathValidator(FileViewInteractionHub hub) {
        this.hub = hub;
    }

    @Override
    public boolean onConfirm( String folderName) {
        return this.hub.createFolder( folderName);
    }
}
