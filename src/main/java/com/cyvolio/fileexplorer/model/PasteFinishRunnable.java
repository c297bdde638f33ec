/*
 * Runs after a paste has finished: passes the final progress and the pasted files to the listener
 * when one is set, then resets progress to zero.
 */
package com.cyvolio.fileexplorer.model;

class PasteFinishRunnable implements Runnable {
    final PasteTask task;

    PasteFinishRunnable(PasteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.operation.listener != null) {
            task.operation.listener.onProgress(task.operation.progress);
            task.operation.listener.onFilesChanged(task.pastedItems);
        }
        task.operation.progress = 0;
    }
}
