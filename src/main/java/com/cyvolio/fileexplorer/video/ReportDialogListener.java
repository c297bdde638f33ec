/*
 * Handles the choice in a remote video's report dialog: the first item opens VideoReportActivity
 * for that video and reports a hot-page report event.
 */
package com.cyvolio.fileexplorer.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPageEvent;

class ReportDialogListener implements DialogInterface.OnClickListener {
    final RemoteVideoFragment fragment;
    final VideoItem video;

    ReportDialogListener(RemoteVideoFragment remoteVideoFragment, VideoItem video) {
        this.fragment = remoteVideoFragment;
        this.video = video;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
      switch (position) {
        // The report adapter has a single row, so only position 0 does anything; other positions
        // return at once.
        default: return;

        case 0: Intent intent = new Intent(this.fragment.activity, VideoReportActivity.class);
        // The report screen receives both the video's gcid and its rowkey.
        intent.putExtra(VideoReportActivity.EXTRA_VIDEO_GCID, video.gcid);
        intent.putExtra(VideoReportActivity.EXTRA_VIDEO_ROWKEY, video.rowkey);
        this.fragment.activity.startActivity(intent);
        SmallvideoPageEvent event = new SmallvideoPageEvent("hot_page", "report");
        event.buildInfo(video.gcid, video.title, video.size);
        Analytics.report(event);
      }
    }
}
