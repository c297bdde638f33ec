/*
 * AsyncTask that runs MediaScanner.scanRecursive for one path on the executor it is started with,
 * holding the context only weakly.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class ScanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Weak, so the scan never keeps a Context alive; scanRecursive stops walking once it is
     * cleared.
     */
    final WeakReference<Context> contextRef;
    final String path;

    ScanTask(WeakReference<Context> contextWeakReference, String path) {
        super();
        this.contextRef = contextWeakReference;
        this.path = path;
    }

    protected Void scan(Void... params) {
        MediaScanner.scanRecursive(contextRef, path);
        return null;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return scan(params);
    }
}
