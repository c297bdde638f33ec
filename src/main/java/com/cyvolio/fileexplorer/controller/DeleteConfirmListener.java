package com.cyvolio.fileexplorer.controller;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ArrayList files;

    final FileViewInteractionHub hub;

    DeleteConfirmListener(FileViewInteractionHub fileViewInteractionHub, ArrayList arrayList) {
        this.hub = fileViewInteractionHub;
        this.files = arrayList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In mode 2 with a path starting "//", deletion runs in a background task. Otherwise the
        // file operator deletes, and the list is repainted right after deleteFiles returns.
        if(2 == this.hub.mode && this.hub.currentPath.startsWith("//")) {
            new DeleteFilesTask(this).execute();
        } else {
            this.hub.showTip(R.string.operation_deleting);
            this.hub.fileOperator.deleteFiles(this.files, this.hub.callback);
            this.hub.host.refreshList();
        }
    }
}
