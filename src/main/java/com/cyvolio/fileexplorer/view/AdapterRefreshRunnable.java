/*
 * Runnable that tells the fragment's file adapter its data changed, then sets the fragment's
 * viewReady flag back to false.
 */
package com.cyvolio.fileexplorer.view;

class AdapterRefreshRunnable implements Runnable {
    final FileExplorerFragment fileView;

    AdapterRefreshRunnable(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @Override
    public void run() {
        fileView.fileAdapter.notifyDataSetChanged();
        fileView.viewReady = false;
    }

}
