/*
 * Reports the owner's progress to its listener, if one is set, then resets the progress to zero.
 */
package com.cyvolio.fileexplorer.model;

class ProgressReporter implements Runnable {
    final DelayedRunTask task;

    ProgressReporter(DelayedRunTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.listener != null)
            task.owner.listener.onProgress(task.owner.progress);
        task.owner.progress = 0;
    }
}
