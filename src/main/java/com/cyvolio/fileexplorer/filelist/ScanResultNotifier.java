/*
 * Posted to the main thread after scanAll returns, it hands the new-file count to every registered
 * listener while holding the listeners lock.
 */
package com.cyvolio.fileexplorer.filelist;

class ScanResultNotifier implements Runnable {

    final ScanRunnable task;
    final int count;

    ScanResultNotifier(ScanRunnable scanRunnable, int newElements) {
        this.task = scanRunnable;
        this.count = newElements;
    }

    @Override
    public void run() {
        synchronized (task.manager.listeners) {
            for (FileListManager2.ScanListener l : task.manager.listeners) {
                l.onScanFinished(count);
            }
        }
    }
}
