package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.CheckBox;

import com.cyvolio.fileexplorer.filelist.AppPreferences;

/**
 * Confirms playback from the mobile-network dialog, optionally turning that dialog off for later
 * plays.
 */
class RememberChoiceClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment hub;
    private final CheckBox checkBox;
    private final WeChatVideoAdapter.ViewHolder sourceType;
    private final Uri uri;
    private final String name;
    private final int position;

    RememberChoiceClickListener(RemoteVideoFragment remoteVideoFragment,
                                CheckBox checkBox,
                                WeChatVideoAdapter.ViewHolder viewHolder,
                                Uri uri,
                                String name,
                                int position) {
        this.hub = remoteVideoFragment;
        this.checkBox = checkBox;
        this.sourceType = viewHolder;
        this.uri = uri;
        this.name = name;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The preference is only ever cleared here, never set back to true, so an unticked box
        // leaves an earlier choice in place.
        if (this.checkBox.isChecked()) {
            AppPreferences.setShowMobileNetworkDialog(false);
        }
        // Playback goes ahead whether or not the box was ticked.
        hub.playVideo(sourceType, uri, name, position);
    }
}
