/*
 * Runnable for MediaStateReceiver that reloads the fragment's storage volumes, notifies the volume
 * adapter when one exists, and hides the keyboard.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;

class RefreshRunnable implements Runnable {
    final MediaStateReceiver host;
    final Context context;

    RefreshRunnable(MediaStateReceiver host, Context context) {
        this.host = host;
        this.context = context;
    }

    public void run() {
        host.fragment.loadVolumes(context);
        if (host.fragment.volumeAdapter != null) {
            host.fragment.volumeAdapter.notifyDataSetChanged();
        }
        host.fragment.hideKeyboard();
    }
}
