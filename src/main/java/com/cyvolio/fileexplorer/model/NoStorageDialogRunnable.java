/*
 * Shows an alert with the owner's no_enough_storage title and message strings and a confirm button
 * that has no click action.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

class NoStorageDialogRunnable implements Runnable {
    final FileOperation owner;

    NoStorageDialogRunnable(FileOperation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new BaseAlertDialog.AlertDialogBuilder(owner.context)
                .setTitle(R.string.no_enough_storage_title)
                .setMessage(R.string.no_enough_storage_indication)
                .setPositiveButton(R.string.confirm_know, null)
                .create()
                .show();
    }
}
