package com.cyvolio.fileexplorer.controller;

import android.view.View;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

class GroupItemClickListener implements View.OnClickListener {
    final FileGroupAdapter2 owner;
    final FileItem item;
    final FileGroupAdapter.RowItem data;

    GroupItemClickListener(FileGroupAdapter2 owner, FileItem item, FileGroupAdapter.RowItem data) {
        this.owner = owner;
        this.item = item;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // In selection mode a tap passes the item's id to toggleItemChecked instead of opening the
        // file; otherwise the file opens with its row's group.
        if(owner.adapter.isSelectionMode()) {
            owner.adapter.toggleItemChecked(item.getId());
        } else {
            owner.openFile(item, data.group);
        }
    }
}
