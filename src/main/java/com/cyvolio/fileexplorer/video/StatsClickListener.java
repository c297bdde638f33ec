/*
 * Dialog button handler that only logs a first-share analytics event for the held video; it does
 * not close the dialog or share.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSmallvideoFirstshareEvent;

class StatsClickListener implements DialogInterface.OnClickListener {
    private final RemoteVideoFragment fragment;
    private final VideoItem video;

    StatsClickListener(RemoteVideoFragment remoteVideoFragment, VideoItem video) {
        this.fragment = remoteVideoFragment;
        this.video = video;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // It is built with 0, not the 1 that ShareItemClickListener uses, and no app name is set.
        ClickSmallvideoFirstshareEvent event = new ClickSmallvideoFirstshareEvent(0);
        event.buildInfo(video.gcid, video.title, video.size);
        Analytics.report(event);
    }
}
