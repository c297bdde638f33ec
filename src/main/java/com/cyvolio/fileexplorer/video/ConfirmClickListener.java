/*
 * Button handler for a dialog: it closes the dialog, then has RemoteVideoFragment share the held
 * video, passing true as the last argument.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment fragment;
    private final VideoItem video;

    ConfirmClickListener(RemoteVideoFragment remoteVideoFragment, VideoItem video) {
        this.fragment = remoteVideoFragment;
        this.video = video;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so it is already gone when the share flow starts.
        dialog.dismiss();
        RemoteVideoFragment.shareVideo(fragment, this.video, true);
    }
}
