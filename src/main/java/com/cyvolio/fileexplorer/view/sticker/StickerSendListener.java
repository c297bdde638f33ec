/*
 * Handles the send view's three actions for a sticker: saving it locally and sending it through
 * two share channels. Each handler first reports an EmojiPageEvent labelled with the current tab,
 * then checks the network. With no connection it shows a toast; otherwise it starts a fetch or
 * hands the sticker to one of the activity's share methods. The report is made before the network
 * check, so it is sent even when the action does not go ahead.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.sticker.SharedStickerManager;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.EmojiPageEvent;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.view.search.ToastHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class StickerSendListener implements StickerSendView.OnStickerSendListener {

    final StickerActivity activity;

    StickerSendListener(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveLocal(StickerFileInfo sticker) {
        // The hot tab gives hot_page and the local tab gives local; anything else, including the
        // downloaded tab, gives download.
        String page;
        if(this.activity.isHotTab()) {
            page = "hot_page";
        } else if(this.activity.isLocalTab()) {
            page = "local";
        } else {
            page = "download";
        }

        // The payload is a one-element JSON array holding an object with author set to empty and
        // name set to the sticker's timestamp as text. For example, a timestamp of 42 gives name
        // "42".
        HashMap params = new HashMap();
        params.put("author", "");
        params.put("name", String.valueOf(sticker.timestamp));
        JSONArray items = (new JSONArray()).put(new JSONObject(params));
        Analytics.report(new EmojiPageEvent(page, "download", items.toString(), ""));
        if(!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity.getApplicationContext(), R.string.no_network_str, 0).show();
        } else {
            ToastHelper.show(this.activity.getApplicationContext(), R.string.downloading);
            // The fetch is keyed by the sticker's timestamp and carries its path and name in a
            // DownloadInfo. showSharedTip runs as soon as fetchSticker returns.
            SharedStickerManager.getInstance(this.activity.getApplicationContext()).fetchSticker(sticker.timestamp, null, new DownloadInfo(sticker.path, sticker.name));
            this.activity.showSharedTip();
        }
    }

    @Override
    public void onSendQq(StickerFileInfo sticker) {
        String page;
        if(this.activity.isHotTab()) {
            page = "hot_page";
        } else if(this.activity.isLocalTab()) {
            page = "local";
        } else {
            page = "download";
        }

        String action;
        // Sends from the hot tab are reported as share, and sends from any other tab as sent.
        if(this.activity.isHotTab()) {
            action = "share";
        } else {
            action = "sent";
        }

        HashMap params = new HashMap();
        params.put("author", "");
        params.put("name", String.valueOf(sticker.timestamp));
        JSONArray items = (new JSONArray()).put(new JSONObject(params));
        // Same payload shape as onSaveLocal, with the channel label passed as the last argument.
        Analytics.report(new EmojiPageEvent(page, action, items.toString(), "QQ"));
        if(!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.no_network_str, 0).show();
        } else {
            this.activity.shareToQq(sticker);
        }
    }

    @Override
    public void onSendWeixin(StickerFileInfo sticker) {
        String page;
        if(this.activity.isHotTab()) {
            page = "hot_page";
        } else if(this.activity.isLocalTab()) {
            page = "local";
        } else {
            page = "download";
        }

        String action;
        if(this.activity.isHotTab()) {
            action = "share";
        } else {
            action = "sent";
        }

        HashMap params = new HashMap();
        params.put("author", "");
        params.put("name", String.valueOf(sticker.timestamp));
        JSONArray items = (new JSONArray()).put(new JSONObject(params));
        // Differs from onSendQq only in the channel label and in the activity share method it
        // calls.
        Analytics.report(new EmojiPageEvent(page, action, items.toString(), "wechat"));
        if(!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.no_network_str, 0).show();
        } else {
            this.activity.shareToWeixin(sticker);
        }
    }
}
