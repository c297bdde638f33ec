/*
 * Shows the no-space warning for EncryptTask2's result 1, but only while the activity is not
 * finishing.
 */
package com.cyvolio.fileexplorer.encryption;

import com.cyvolio.fileexplorer.model.FileUtils;

class EncryptDialogRunnable implements Runnable {

    final EncryptTask2 task;

    EncryptDialogRunnable(EncryptTask2 task) {
        this.task = task;
    }

    public void run() {
        if (!task.activity.isFinishing()) {
            FileUtils.showNoSpaceWarning(task.activity);
        }
    }
}
