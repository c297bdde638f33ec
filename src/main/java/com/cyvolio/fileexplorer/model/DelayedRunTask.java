/*
 * Runs an action on a background thread while holding the owner's files lock.
 */
package com.cyvolio.fileexplorer.model;

import android.os.AsyncTask;
import android.os.Handler;

class DelayedRunTask extends AsyncTask<Object, Object, Object> {
    final FileOperation owner;

    final Runnable action;

    DelayedRunTask(FileOperation owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    protected Object doInBackground(Object... params) {
        synchronized (owner.files) {
            action.run();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread, so the Handler posts there; progress is reported 200 ms after
        // the action ends.
        new Handler().postDelayed(new ProgressReporter(this), 200);
    }
}
