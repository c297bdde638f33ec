/*
 * Posted to the UI thread by LoadFilesTask after restoring a lock file returns 1; it shows the
 * no-space warning, using the task's activity as the context.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;

import com.cyvolio.fileexplorer.model.FileUtils;

class ShowLockTipRunnable implements Runnable {
    final LoadFilesTask task;

    ShowLockTipRunnable(LoadFilesTask loadFilesTask) {
        this.task = loadFilesTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        FileUtils.showNoSpaceWarning((Context) this.task.activity);
    }
}
