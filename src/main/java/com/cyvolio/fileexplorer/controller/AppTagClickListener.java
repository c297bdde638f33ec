/*
 * Handles a click on an app-tag entry by choosing one of three destinations in order. The
 * small-video screen opens when the entry is the video tab, the sticker screen when the keyword
 * contains the localized sticker tag string, and the generic tag screen for the AppTag otherwise.
 * The first two branches pass a "tab_index" extra to pick the starting tab. They also clear "new"
 * flags in AppPreferences, so those indicators are shown only until the screen is visited.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.stats.event.OpentagEvent;
import com.cyvolio.fileexplorer.storage.StringResources;
import com.cyvolio.fileexplorer.video.WeChatVideoActivity;
import com.cyvolio.fileexplorer.view.AppTagActivity;
import com.cyvolio.fileexplorer.view.sticker.StickerActivity;

class AppTagClickListener implements View.OnClickListener {
    final AppTagAdapter host;
    final boolean isVideoTab;
    final ImageView imageView;

    final boolean isWeChatTab;

    final String keyword;
    final AppTag tag;

    AppTagClickListener(AppTagAdapter appTagAdapter, boolean isVideoTab, ImageView imageView, boolean isWechatTab, String tagString, AppTag appTag) {
        this.host = appTagAdapter;
        this.isVideoTab = isVideoTab;
        this.imageView = imageView;
        this.isWeChatTab = isWechatTab;
        this.keyword = tagString;
        this.tag = appTag;
    }

    @Override
    public void onClick(View v) {
        // The default of 1 can only be sent by the video branch, when the WeChat tab is requested;
        // with isWeChatTab false it sends 0.
        int tabIndex = 1;
        if (this.isVideoTab) {
            // The flag is cleared and the badge view hidden before the launch, so the indicator is
            // gone when the user returns.
            AppPreferences.setShowWechatVideoTag(false);
            this.imageView.setVisibility(View.GONE);

            Intent intent = new Intent(this.host.context, WeChatVideoActivity.class);
            if (!this.isWeChatTab) tabIndex = 0;
            intent.putExtra("tab_index", tabIndex);
            host.context.startActivity(intent);
            Analytics.report(new OpentagEvent("fe_taglist", "smallvideo_page"));
        } else if (this.keyword.contains(StringResources.getString(this.host.context, R.string.weixin_sticker_tag_str))) {
            // Either pending-new flag opens the sticker screen on tab 2; with neither set it opens
            // on tab 0. Both flags are cleared once the activity has been started.
            if (AppPreferences.isStickerHasNew() || AppPreferences.isStickerNewFunction()) {
                tabIndex = 2;
            } else {
                tabIndex = 0;
            }

            Intent intent = new Intent(this.host.context, StickerActivity.class);
            intent.putExtra("tab_index", tabIndex);
            host.context.startActivity(intent);
            AppPreferences.setStickerHasNew(false);
            AppPreferences.setStickerNewFunction(false);
        } else {
            AppTagActivity.startAppTag(this.host.context, tag, "fe_taglist");
        }
    }

}
