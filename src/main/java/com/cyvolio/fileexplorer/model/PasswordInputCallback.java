/*
 * Handles confirmation in the password dialog: a non-empty entry schedules a decompression retry
 * after 200 ms and returns true, while an empty entry returns false and schedules nothing.
 */
package com.cyvolio.fileexplorer.model;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.view.TextInputDialog;

class PasswordInputCallback implements TextInputDialog.InputConfirmCallback {
    final DecompressTask task;
    final String path;

    PasswordInputCallback(DecompressTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public boolean onConfirm(String input) {
        if (!TextUtils.isEmpty(input)) {
            new Handler().postDelayed(new PasswordRetryRunnable(this, input), 200L);
            return true;
        }
        return false;
    }
}
