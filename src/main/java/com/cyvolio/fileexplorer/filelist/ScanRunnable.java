/*
 * Runs scanAll on an executor thread when no other scan holds the scanning flag, and clears the
 * flag in finally even if scanAll throws. If the flag is already held the run does nothing; if
 * scanAll throws, no result is posted.
 */
package com.cyvolio.fileexplorer.filelist;

class ScanRunnable implements Runnable {

    final FileListManager2 manager;
    final boolean force;

    ScanRunnable(FileListManager2 fileListManager2, boolean fullScan) {
        this.manager = fileListManager2;
        this.force = fullScan;
    }

    @Override
    public void run() {
        if(!manager.scanning.getAndSet(true)) {
            int newElements;
            try {
                newElements = manager.scanAll(force);
            } finally {
                manager.scanning.set(false);
            }
            //notify
            manager.mainHandler.post(new ScanResultNotifier(this, newElements));
        }
    }
}
