/*
 * Handles taps on a group header's checkbox: in action mode it checks or unchecks every sticker id
 * of the group in the tag list view, otherwise it hides the tapped view.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import java.util.HashSet;

class HeaderCheckClickListener implements View.OnClickListener {
    final StickerAdapter adapter;
    /**
     * Snapshot taken at bind time: true means every sticker in the group was checked, so the tap
     * removes them all; false means at least one was missing, so the tap adds them all.
     */
    final boolean checked;
    final HashSet ids;
    HeaderCheckClickListener(StickerAdapter adapter, boolean checked, HashSet ids) {
        this.adapter = adapter;
        this.checked = checked;
        this.ids = ids;
    }
    @Override
    public void onClick(View v) {
        if (adapter.tagListView.isActionMode()) {
            if (checked) {
                adapter.tagListView.removeChecked(ids);
            } else {
                adapter.tagListView.addChecked(ids);
            }
        } else {
            v.setVisibility(View.GONE);
        }
    }
}
