package com.cyvolio.fileexplorer.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The home screen's media receiver: when a volume is mounted or removed, the USB entry, the
 * entries' layout and the category counts are updated.
 */
class MediaMountReceiver extends BroadcastReceiver {
    final NavigationFragment owner;

    MediaMountReceiver(NavigationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The header exists only once the list is set up.
        if (owner.initialized) {
            owner.updateUsbInfo();
            owner.updateMenuLayout();
            owner.refreshTags();
        }
    }
}
