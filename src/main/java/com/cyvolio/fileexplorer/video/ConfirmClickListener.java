package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

/**
 * Positive-button handler: closes the dialog, then opens the share dialog for the chosen video
 * with share tracking turned on.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment hub;
    private final VideoItem video;

    ConfirmClickListener(RemoteVideoFragment remoteVideoFragment, VideoItem mSelectedObject) {
        this.hub = remoteVideoFragment;
        this.video = mSelectedObject;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RemoteVideoFragment.shareVideo(hub, this.video, true);
    }
}
