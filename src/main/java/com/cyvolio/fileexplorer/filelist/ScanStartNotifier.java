/*
 * Posted by checkDbVersion after stored data is wiped, it calls onScanStarted on every registered
 * listener on the main thread.
 */
package com.cyvolio.fileexplorer.filelist;

class ScanStartNotifier implements Runnable {

    final FileListManager2 manager;

    ScanStartNotifier(FileListManager2 fileListManager2) {
        this.manager = fileListManager2;
    }

    @Override
    public void run() {
        synchronized (manager.listeners) {
            for (FileListManager2.ScanListener l : manager.listeners) {
                l.onScanStarted();
            }
        }
    }
}
