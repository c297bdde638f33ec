/*
 * Positive-button handler of the backup-success dialog: opens the file browser activity with the
 * video backup directory as a file URI, then dismisses the dialog.
 */
package com.cyvolio.fileexplorer.monitor.wechat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.fileexplorer.view.FileViewActivity;

import java.io.File;

class OpenFolderListener implements DialogInterface.OnClickListener {
    final WechatVideoBackup owner;

    OpenFolderListener(WechatVideoBackup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.owner.context, FileViewActivity.class);
        intent.setData(Uri.fromFile(new File(WechatVideoBackup.WECHAT_VIDEO_DIR)));
        this.owner.context.startActivity(intent);
        dialog.dismiss();
    }
}
