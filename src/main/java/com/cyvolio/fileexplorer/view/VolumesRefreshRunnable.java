/*
 * Runnable that rebuilds the volume list by calling refreshVolumes on the fragment held by its
 * MountReceiver.
 */
package com.cyvolio.fileexplorer.view;

class VolumesRefreshRunnable implements Runnable {
    final MountReceiver receiver;

    VolumesRefreshRunnable(MountReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.fragment.refreshVolumes();
    }
}
