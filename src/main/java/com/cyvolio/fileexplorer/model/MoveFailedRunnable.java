/*
 * Shows the move-failed toast with the move task's context; the move task posts it to the main
 * looper when a move runs out of space.
 */
package com.cyvolio.fileexplorer.model;

import android.widget.Toast;

import com.cyvolio.fileexplorer.R;

class MoveFailedRunnable implements Runnable {
    final MoveTask task;

    MoveFailedRunnable(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.operation.context, R.string.move_failed, 0).show();
    }
}
