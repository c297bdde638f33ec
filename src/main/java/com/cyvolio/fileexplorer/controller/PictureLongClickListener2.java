/*
 * Handles a long press on a sticker cell: when the tag list view has a mode callback and is not
 * yet in action mode, it enters action mode through the adapter and checks the pressed sticker.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.sticker.StickerFileInfo;

class PictureLongClickListener2 implements View.OnLongClickListener {
    final StickerAdapter adapter;
    final StickerFileInfo item;
    PictureLongClickListener2(StickerAdapter adapter, StickerFileInfo item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public boolean onLongClick(View view) {
        // Returning false in both the no-callback case and the already-in-action-mode case leaves
        // the long press unconsumed.
        if (adapter.tagListView.getModeCallback() != null) {
            if (adapter.tagListView.isActionMode()) {
                return false;
            } else {
                // reloadGroups starts action mode before rebuilding, so the toggle below runs with
                // action mode already on.
                adapter.reloadGroups();
                adapter.tagListView.toggleItemChecked(item.id);
                return true;
            }
        }
        return false;
    }
}
