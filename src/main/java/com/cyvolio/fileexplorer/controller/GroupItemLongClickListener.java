package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

class GroupItemLongClickListener implements View.OnLongClickListener {
    final FileGroupAdapter2 owner;
    final FileItem item;

    GroupItemLongClickListener(FileGroupAdapter2 owner, FileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only outside selection mode. It starts selection first, then passes
        // the item's id. In selection mode it returns false.
        if(!owner.adapter.isSelectionMode()) {
            owner.adapter.startSelection();
            owner.adapter.toggleItemChecked(item.getId());
            return true;
        }
        return false;
    }
}
