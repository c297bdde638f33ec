/*
 * Positive-button handler for a dialog shown before playback. It closes the dialog and saves the
 * checkbox choice. It then has the fragment play the video, using the holder, uri, title and list
 * position saved when the listener was built.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.CheckBox;

import com.cyvolio.fileexplorer.filelist.AppPreferences;

class RememberChoiceClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment fragment;
    private final CheckBox checkBox;
    private final WeChatVideoAdapter.ViewHolder holder;
    private final Uri uri;
    private final String title;
    private final int position;

    RememberChoiceClickListener(RemoteVideoFragment remoteVideoFragment,
                                CheckBox checkBox,
                                WeChatVideoAdapter.ViewHolder viewHolder,
                                Uri uri,
                                String title,
                                int position) {
        this.fragment = remoteVideoFragment;
        this.checkBox = checkBox;
        this.holder = viewHolder;
        this.uri = uri;
        this.title = title;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An unchecked box leaves the setShowMobileNetworkDialog preference as it was, so the
        // dialog can appear again. Playback starts either way.
        if (this.checkBox.isChecked()) {
            AppPreferences.setShowMobileNetworkDialog(false);
        }
        fragment.playVideo(holder, uri, title, position);
    }
}
