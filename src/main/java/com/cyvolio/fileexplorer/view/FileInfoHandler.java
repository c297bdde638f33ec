/*
 * Handler for FileInfoDialog that, on WHAT_SIZE_UPDATE, reads the long under SIZE and shows it
 * formatted in the dialog's size field; it ignores other codes.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

class FileInfoHandler extends Handler {
    final FileInfoDialog dialog;

    FileInfoHandler(FileInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case FileInfoDialog.WHAT_SIZE_UPDATE: {
                // getLong returns 0 when SIZE is missing, so the field would show zero.
                long length = msg.getData().getLong("SIZE");
                ((TextView) dialog.contentView.findViewById(R.id.information_size)).setText(FileSizeFormatter.formatSize(dialog.context, length));
                break;
            }
        }
    }
}
