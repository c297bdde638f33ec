/*
 * A long-press outside selection mode starts selection and checks the pressed file, returning true
 * to consume the event. Inside selection mode it returns false, so the press is left to other
 * handlers.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

class VideoItemLongClickListener implements View.OnLongClickListener {
    final FileItem fileItem;
    final VideoGroupView outer;

    VideoItemLongClickListener(VideoGroupView videoGroupView, FileItem fileItem) {
        this.outer = videoGroupView;
        this.fileItem = fileItem;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = true;
        if (!this.outer.adapter.isSelectionMode()) {
            this.outer.adapter.startSelection();
            this.outer.adapter.toggleItemChecked(this.fileItem.getId().longValue());
        } else {
            handled = false;
        }

        return handled;
    }
}
