/*
 * Adapts archive-extraction progress callbacks into the owning decompress task, passing each
 * completed and total pair as one array to be republished as progress.
 */
package com.cyvolio.fileexplorer.model;

class DecompressProgressListener implements ArchiveHelper.ProgressListener {
    final DecompressTask task;

    DecompressProgressListener(DecompressTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long completed, long total) {
        task.reportProgress(new Long[]{completed, total});
    }
}
