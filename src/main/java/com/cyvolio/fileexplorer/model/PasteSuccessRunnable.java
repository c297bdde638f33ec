/*
 * Shows the paste-success toast with the move task's context; posted to the main looper after a
 * move completes without failure.
 */
package com.cyvolio.fileexplorer.model;

import android.widget.Toast;

import com.cyvolio.fileexplorer.R;

class PasteSuccessRunnable implements Runnable {
    final MoveTask task;

    PasteSuccessRunnable(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.operation.context, R.string.paste_success, 0).show();
    }
}
