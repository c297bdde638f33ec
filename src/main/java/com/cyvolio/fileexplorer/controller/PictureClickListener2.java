/*
 * Routes a tap on one sticker cell: in action mode it toggles that sticker's checked state in the
 * tag list view, otherwise it forwards the sticker to the adapter's picture-click listener.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.sticker.StickerGroup;

class PictureClickListener2 implements View.OnClickListener {
    final StickerAdapter adapter;
    final StickerFileInfo item;
    final StickerGroup group;
    PictureClickListener2(StickerAdapter adapter, StickerFileInfo item, StickerGroup group) {
        this.adapter = adapter;
        this.item = item;
        this.group = group;
    }
    @Override
    public void onClick(View v) {
        if (adapter.tagListView.isActionMode()) {
            // Only the checked set in the tag list view changes here.
            adapter.tagListView.toggleItemChecked(item.id);
        } else {
            adapter.dispatchPictureClick(item, group);
        }
    }
}
