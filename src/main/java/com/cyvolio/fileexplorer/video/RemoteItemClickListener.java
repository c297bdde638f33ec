/*
 * Handles taps on remote video rows: it reads the tapped video's play URL, gcid, title and size
 * from the fragment's list, then plays it inline, asks first through a mobile-network dialog, or
 * only shows a no-network toast.
 */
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WeChatVideoAdapter.ViewHolder viewHolder = (WeChatVideoAdapter.ViewHolder) view.getTag();
        if (viewHolder != null) {
            // Row position shows videoList[position - 1].
            Uri uri = Uri.parse(this.fragment.videoList.get(position - 1).playUrl);
            String gcid = this.fragment.videoList.get(position - 1).gcid;
            String title = this.fragment.videoList.get(position - 1).title;
            String size = String.valueOf(this.fragment.videoList.get(position - 1).size);
            // The reset runs on every tagged tap before the network checks, so it happens even
            // when the tap ends with the no-network toast.
            VideoPlayerManager.getInstance().reset();
            if (!NetworkUtils.isNetworkAvailable(this.fragment.activity)) {
                Toast.makeText(this.fragment.activity, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
            } else {
                // Plays at once unless the network is mobile and the preference still asks to show
                // the mobile-network dialog.
                if (!NetworkUtils.isMobileNetwork(this.fragment.activity) || !AppPreferences.isShowMobileNetworkDialog()) {
                    this.fragment.playVideo(viewHolder, uri, title, position);
                } else {
                    this.fragment.showMobileNetworkDialog(viewHolder, uri, title, position);
                }
                // The play event is reported both for direct play and when the dialog is shown,
                // but never when there is no network.
                Analytics.report(new ClickPlayerEvent("hot_page", "play", RemoteVideoFragment.buildPlayReportJson(this.fragment, gcid, title, size)));
            }
        }
    }
}
