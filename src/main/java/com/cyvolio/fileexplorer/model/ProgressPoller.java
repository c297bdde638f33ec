/*
 * Polls a zip4j ProgressMonitor once a second and copies its completed-work count into the shared
 * FileOperationProgress preview. The loop ends after the first poll whose result is not 1, or on
 * any exception, including an interrupt during the sleep.
 */
package com.cyvolio.fileexplorer.model;

import android.util.Log;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;

class ProgressPoller implements Runnable {
    
    final net.lingala.zip4j.progress.ProgressMonitor archive;
    
    final ArchiveHelper helper;
    
    ProgressPoller(ArchiveHelper helper,net.lingala.zip4j.progress.ProgressMonitor archive) {
        super();
        this.helper = helper;
        this.archive = archive;
    }

    @Override
    public void run() {
        try {
            long done = 0;
            while(true) {
                Thread.sleep(1000);
                done = archive.getWorkCompleted();
                Log.d("WORKDONE",done + "");
                FileOperationProgress.getInstance().previewDoneBytes(done);
                if(archive.getResult() != 1l) {
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
