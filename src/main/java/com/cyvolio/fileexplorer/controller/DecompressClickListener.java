/*
 * Handles a choice in the decompress dialog. The tapped label is matched against the two
 * decompress strings, the archive path is stored in the shared ArchiveHelper singleton, and the
 * interaction hub is asked to refresh. The dialog is dismissed whatever was chosen.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FileUtils;

import java.io.File;

/**
 * 解压选择文件的点击事件
 */
final class DecompressClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final CharSequence[] items;
    final String path;
    final FileViewInteractionHub callback;

    DecompressClickListener(Context context, CharSequence[] items, String path, FileViewInteractionHub callback) {
        this.context = context;
        this.items = items;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Labels are compared by text with the string resources, so a label that matches neither
        // branch only dismisses the dialog.
        if (context.getString(R.string.decompress_to_here).equals(items[which])) {
            // The path must contain a separator after its first character. For example, "/a.zip"
            // gives 0 and is skipped, while "/sdcard/a.zip" gives 7 and goes on.
            if (path.lastIndexOf(File.separator) > 0) {
                if (callback != null) {
                    if (callback.getMode() == 2) {
                        ArchiveHelper.getInstance().setPath(path);
                        callback.refreshAndScan();
                    }
                }
            }
        } else if (context.getString(R.string.decompress_to).equals(items[which])) {
            // Unlike "decompress to here", this branch stores the path even when there is no
            // callback and whatever the mode is.
            ArchiveHelper.getInstance().setPath(path);
            if (callback != null) {
                callback.refresh(true);
                if (5 != callback.getMode()&&6!=callback.getMode()) {
                    // The context is cast to Activity here, so this listener must be built with an
                    // Activity whenever this branch can run in a mode other than 5 or 6.
                    FileUtils.refreshMediaStore((Activity) context);
                }
            }
        }
        dialog.dismiss();
    }
}
