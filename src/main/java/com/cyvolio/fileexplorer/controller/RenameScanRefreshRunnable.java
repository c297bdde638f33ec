/*
 * Runs on the UI thread and asks the hub, reached through the scan listener that created it, to
 * refresh its list.
 */
package com.cyvolio.fileexplorer.controller;

class RenameScanRefreshRunnable implements Runnable {
    final RenameScanListener listener;

    RenameScanRefreshRunnable(RenameScanListener renameScanListener) {
        this.listener = renameScanListener;
    }

    @Override
    public void run() {
        this.listener.hub.refreshList();
    }
}
