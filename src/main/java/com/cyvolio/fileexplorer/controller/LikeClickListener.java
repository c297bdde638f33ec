/*
 * Handles a tap on a shared group's like button. A missing network or an already-liked group only
 * shows a toast. Otherwise it reports an analytics event, marks the group liked, increments and
 * shows the like count, and then calls SharedStickerManager.likeSticker with the group id.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class LikeClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    final StickerGroup group;
    final StickerAdapter.PictureHolder holder;
    LikeClickListener(StickerAdapter adapter, StickerGroup group, StickerAdapter.PictureHolder holder) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
            Toast.makeText(adapter.activity, R.string.no_network_str, Toast.LENGTH_SHORT).show();
        } else if (group.liked) {
            ToastHelper.show(adapter.activity, R.string.already_liked);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("author", group.sharer);
            map.put("name", String.valueOf(group.groupId));
            // Same payload shape as the download event, e.g. [{"author":"<sharer>","name":"42"}].
            String params = new JSONArray().put(new JSONObject(map)).toString();
            Analytics.report(new EmojiPageEvent("hot_page", "like", params, ""));
            // The button state, the flag and the counter are updated before the manager call, so
            // the row shows the like right away; the next bind reads the same flag and count from
            // the group.
            holder.likeBtn.setSelected(true);
            group.liked = true;
            group.likeCount ++;
            String likedNum = NumberFormatter.formatCount(adapter.activity, group.likeCount);
            holder.likeNumText.setText(likedNum);
            SharedStickerManager.getInstance(
                    adapter.activity.getApplicationContext()).likeSticker(group.groupId);
        }
    }
}
