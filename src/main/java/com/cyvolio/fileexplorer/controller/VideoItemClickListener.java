/*
 * Handles a tap on a video row. In selection mode it toggles the file's checked state by id;
 * otherwise it asks VideoGroupView to open the file with its row's group. getId() is unboxed here,
 * so the FileItem needs a non-null id.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.controller.FileGroupAdapter.RowItem;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

class VideoItemClickListener implements View.OnClickListener {
    final RowItem groupItem;
    final FileItem item;
    final VideoGroupView outer;

    VideoItemClickListener(VideoGroupView videoGroupView, FileItem fileItem, RowItem rowItem) {
        this.outer = videoGroupView;
        this.item = fileItem;
        this.groupItem = rowItem;
    }

    @Override
    public void onClick(View v) {
        if (this.outer.adapter.isSelectionMode()) {
            this.outer.adapter.toggleItemChecked(this.item.getId().longValue());
        } else {
            this.outer.openFile(this.item, this.groupItem.group);
        }
    }
}
