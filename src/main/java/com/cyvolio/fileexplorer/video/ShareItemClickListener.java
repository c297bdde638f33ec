/*
 * Handles a pick in the share grid. The picked string resource id is mapped to a share target and
 * an app name, and the fragment's shareModel sends the share. The share is then reported to the
 * fragment's videoApi and logged as analytics events. The trackShare flag decides whether a
 * second, first-share event is logged too.
 */
package com.cyvolio.fileexplorer.video;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSmallvideoFirstshareEvent;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPageEvent;
import com.cyvolio.fileexplorer.view.GridDialog;

class ShareItemClickListener implements GridDialog.ItemClickListener {
    private final RemoteVideoFragment fragment;
    private final VideoItem video;
    private final boolean trackShare;

    ShareItemClickListener(RemoteVideoFragment remoteVideoFragment, VideoItem video, boolean trackShare) {
        this.fragment = remoteVideoFragment;
        this.video = video;
        this.trackShare = trackShare;
    }

    @Override
    public void onItemPicked(View view, int which) {
        // The name stays "" when which matches none of the six ids; no share is sent then, but the
        // reports below still run.
        String appName = "";
        switch (which) {
            case R.string.email_platform:
                appName = "mail";
                fragment.shareModel.shareTo(SHARE_MEDIA.EMAIL);
                break;
            case R.string.qq_platform:
                appName = "QQ";
                fragment.shareModel.shareTo(SHARE_MEDIA.QQ);
                break;
            case R.string.qzone_platform:
                appName = "Qzone";
                fragment.shareModel.shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.string.sms_platform:
                appName = "sms";
                fragment.shareModel.shareTo(SHARE_MEDIA.SMS);
                break;
            case R.string.wechat_platform:
                appName = "wechat";
                fragment.shareModel.shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.string.wxcircle_platform:
                appName = "moments";
                fragment.shareModel.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
        // This uses the fragment's current selectedVideo gcid, read at click time, not the video
        // held by this listener.
        fragment.videoApi.reportShare(fragment.selectedVideo.gcid);
        // This page event is logged on every pick and tagged with the app name chosen above.
        SmallvideoPageEvent event = new SmallvideoPageEvent("hot_page", "share");
        event.buildInfo(this.video.gcid, this.video.title, this.video.size);
        event.setAppName(appName);
        Analytics.report(event);
        // With trackShare true, a first-share event built with 1 is logged as well;
        // StatsClickListener builds the same event type with 0.
        if (this.trackShare) {
            ClickSmallvideoFirstshareEvent firstshareEvent = new ClickSmallvideoFirstshareEvent(1);
            firstshareEvent.buildInfo(this.video.gcid, this.video.title, this.video.size);
            firstshareEvent.setAppName(appName);
            Analytics.report(firstshareEvent);
        }
    }
}
