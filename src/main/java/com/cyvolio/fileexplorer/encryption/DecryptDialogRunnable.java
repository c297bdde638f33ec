/*
 * Shows the no-space warning on DecryptTask's activity; the task posts it for result 1.
 */
package com.cyvolio.fileexplorer.encryption;

import com.cyvolio.fileexplorer.model.FileUtils;

class DecryptDialogRunnable implements Runnable {

    final DecryptTask task;

    DecryptDialogRunnable(DecryptTask task) {
        this.task = task;
    }

    public void run() {
        FileUtils.showNoSpaceWarning(task.activity);
    }
}
