/*
 * Handles a tap on a shared sticker group's download button. With no network it only shows a
 * toast. Otherwise it shows a "downloading" toast, asks the host StickerActivity for its shared
 * tip, reports an analytics event, hands the group to SharedStickerManager.refreshGroup, and bumps
 * the visible download counter in place.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.sticker.SharedStickerManager;
import com.cyvolio.fileexplorer.sticker.StickerGroup;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.EmojiPageEvent;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.storage.NumberFormatter;
import com.cyvolio.fileexplorer.view.search.ToastHelper;
import com.cyvolio.fileexplorer.view.sticker.StickerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built fresh by StickerAdapter.bindSharedButtons on each bind, so group and holder always match
 * the row the button currently belongs to.
 */
class DownloadClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final StickerGroup group;
    final StickerAdapter.PictureHolder holder;
    DownloadClickListener(StickerAdapter adapter, StickerGroup group, StickerAdapter.PictureHolder holder) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
            Toast.makeText(adapter.activity, R.string.no_network_str, Toast.LENGTH_SHORT).show();
        } else {
            ToastHelper.show(adapter.activity, R.string.downloading);
            // The cast requires the adapter's activity to be a StickerActivity; any other host
            // throws ClassCastException here.
            final StickerActivity stickerActivity = (StickerActivity) adapter.activity;
            stickerActivity.showSharedTip();
            Map<String, String> map = new HashMap<>();
            map.put("author", group.sharer);
            map.put("name", String.valueOf(group.groupId));
            // Produces a one-element JSON array, e.g. [{"author":"<sharer>","name":"42"}] for
            // groupId 42; HashMap does not fix the key order.
            String params = new JSONArray().put(new JSONObject(map)).toString();
            Analytics.report(new EmojiPageEvent("hot_page", "download", params, ""));
            SharedStickerManager.getInstance(
                    adapter.activity.getApplicationContext()).refreshGroup(group);
            // The counter is changed on the shared group object and the text is set directly,
            // without notifyDataSetChanged, so only this row's label changes now; later binds read
            // the same incremented value.
            group.downloadCount ++;
            String savedNum = NumberFormatter.formatCount(adapter.activity, group.downloadCount);
            holder.saveNumText.setText(savedNum);
        }
    }
}
