package com.cyvolio.fileexplorer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds VolumeFragment's list when a storage medium is mounted or removed.
 */
class MountReceiver extends BroadcastReceiver {
    final VolumeFragment fragment;

    MountReceiver(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshVolumes();
    }
}
