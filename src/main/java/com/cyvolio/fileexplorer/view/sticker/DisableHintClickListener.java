/*
 * Dialog button handler that dismisses the dialog and then writes false to the sticker-use tip
 * setting through AppPreferences.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.filelist.AppPreferences;

class DisableHintClickListener implements DialogInterface.OnClickListener {

    final StickerActivity activity;

    DisableHintClickListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppPreferences.setStickerUseTip(false);
    }
}
