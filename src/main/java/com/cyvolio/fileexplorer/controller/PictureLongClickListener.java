package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

class PictureLongClickListener implements View.OnLongClickListener {
    final PictureGroupAdapter owner;
    final FileItem item;

    PictureLongClickListener(PictureGroupAdapter owner, FileItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
	public boolean onLongClick(View v) {
		// Outside selection mode the long press starts selection, toggles the item and
		// consumes the event. In selection mode it is left unconsumed.
		if (!owner.adapter.isSelectionMode()) {
			owner.adapter.startSelection();
			owner.adapter.toggleItemChecked(item.getId());
			return true;
		}
		return false;
	}
}
