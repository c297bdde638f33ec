package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

/**
 * Button handler whose only action is closing the dialog it belongs to.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment fragment;

    DismissClickListener(RemoteVideoFragment remoteVideoFragment) {
        this.fragment = remoteVideoFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
