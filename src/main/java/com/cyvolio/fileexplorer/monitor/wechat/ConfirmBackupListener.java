/*
 * Positive-button handler of the backup confirmation dialog: starts backing up the files captured
 * at construction, then dismisses the dialog.
 */
package com.cyvolio.fileexplorer.monitor.wechat;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;

class ConfirmBackupListener implements DialogInterface.OnClickListener {
    final ArrayList<FileInfo> files;
    final WechatVideoBackup owner;

    ConfirmBackupListener(WechatVideoBackup owner, ArrayList<FileInfo> files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startBackup(this.files);
        dialog.dismiss();
    }
}
