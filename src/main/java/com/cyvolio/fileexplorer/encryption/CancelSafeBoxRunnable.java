/*
 * Shows the no-space warning on the task's activity when run; CancelSafeBoxTask posts it for
 * result 1.
 */
package com.cyvolio.fileexplorer.encryption;

import com.cyvolio.fileexplorer.model.FileUtils;

class CancelSafeBoxRunnable implements Runnable {

    final CancelSafeBoxTask task;

    CancelSafeBoxRunnable(CancelSafeBoxTask task) {
        this.task = task;
    }

    public void run() {
        FileUtils.showNoSpaceWarning(task.activity);
    }
}
