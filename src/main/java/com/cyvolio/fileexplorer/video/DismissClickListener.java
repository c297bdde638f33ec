package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

/**
 * Only closes the dialog and takes no other action.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment hub;

    DismissClickListener(RemoteVideoFragment remoteVideoFragment) {
        this.hub = remoteVideoFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
