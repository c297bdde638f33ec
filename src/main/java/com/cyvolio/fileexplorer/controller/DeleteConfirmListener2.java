/*
 * Dialog button handler that confirms a delete. On a click it shows a deleting toast, asks the
 * hub's file operator to delete the stored items for the given group id, and then repaints the
 * host list.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.DialogInterface;

import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final FileViewInteractionHub owner;
    /**
     * A raw list, handed to the file operator as it is.
     */
    final ArrayList items;
    final long groupId;
    final com.cyvolio.fileexplorer.model.FileListListener group;

    DeleteConfirmListener2(FileViewInteractionHub owner, ArrayList items, long groupId, com.cyvolio.fileexplorer.model.FileListListener group) {
        this.owner = owner;
        this.items = items;
        this.groupId = groupId;
        this.group = group;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Order matters: the toast comes first, then the delete request, then the list repaint.
        owner.showToast(R.string.operation_deleting);
        owner.fileOperator.delete(items, groupId, group);
        owner.host.refreshList();
    }
}
