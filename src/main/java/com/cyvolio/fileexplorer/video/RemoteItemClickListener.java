package com.cyvolio.fileexplorer.video;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickPlayerEvent;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.storage.NetworkUtils;

class RemoteItemClickListener implements AdapterView.OnItemClickListener {
    final RemoteVideoFragment fragment;

    RemoteItemClickListener(RemoteVideoFragment remoteVideoFragment) {
        this.fragment = remoteVideoFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Only rows tagged with a ViewHolder can play.
        WeChatVideoAdapter.ViewHolder viewHolder = (WeChatVideoAdapter.ViewHolder) view.getTag();
        if (viewHolder != null) {
            // Row i shows videoList[i - 1].
            Uri parse = Uri.parse(((VideoItem) this.fragment.videoList.get(i - 1)).playUrl);
            String str = ((VideoItem) this.fragment.videoList.get(i - 1)).gcid;
            String str2 = ((VideoItem) this.fragment.videoList.get(i - 1)).title;
            String valueOf = String.valueOf(((VideoItem) this.fragment.videoList.get(i - 1)).size);
            VideoPlayerManager instance = VideoPlayerManager.getInstance();
            // The manager is reset on every tap, before the network checks.
            instance.reset();
            if (!NetworkUtils.isNetworkAvailable(this.fragment.activity)) {
                Toast.makeText(this.fragment.activity, R.string.no_network_tip, 0).show();
            } else {
                // Plays at once on a non-mobile network, or when the mobile-network prompt is
                // turned off; otherwise it asks first.
                if (!NetworkUtils.isMobileNetwork(this.fragment.activity) || !AppPreferences.isShowMobileNetworkDialog()) {
                    this.fragment.playVideo(viewHolder, parse, str2, i);
                } else {
                    this.fragment.showMobileNetworkDialog(viewHolder, parse, str2, i);
                }
                // Reported whether playback started or the dialog was shown. Offline taps are not
                // reported.
                Analytics.report(new ClickPlayerEvent("hot_page", "play", RemoteVideoFragment.buildPlayReportJson(this.fragment, str, str2, valueOf)));
            }
        }
    }
}
