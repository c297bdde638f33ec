/*
 * A tap either toggles the item in the owner's adapter or hands the whole group to the large
 * viewer. For the viewer, the group's paths become FileInfo objects and a title is chosen.
 * ViewLargeHelper then receives the title, the list and the tapped file before the activity
 * starts.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.view.ViewLargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the tapped picture in ViewLargeActivity along with every file of its group. In selection
 * mode it only passes the item id to toggleItemChecked.
 */
class PictureClickListener implements View.OnClickListener {
    final PictureGroupAdapter owner;
    final FileItem item;
    final AppTagInfo info;

    PictureClickListener(PictureGroupAdapter owner, FileItem item, AppTagInfo info) {
        this.owner = owner;
        this.item = item;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (owner.adapter.isSelectionMode()) {
            owner.adapter.toggleItemChecked(item.getId());
        } else {
            List<FileInfo> fileInfo = new ArrayList<FileInfo>();
            for (FileItem f : info.items) {
                fileInfo.add(FileUtils.getFileInfo(f.getFileAbsolutePath()));
            }
            // The group title is used when it is not empty. Otherwise getGroupDisplayName builds
            // one from the owner's page type.
            String dir = com.cyvolio.fileexplorer.filelist.FileUtils.getGroupTitle(owner.context, info);
            if (TextUtils.isEmpty(dir)) {
               dir = com.cyvolio.fileexplorer.filelist.FileUtils.getGroupDisplayName(owner.context, owner.pageType, info, false);
            }
            FileInfo file = FileUtils.getFileInfo(item.getFileAbsolutePath());
            // If the tapped path yields no FileInfo, a toast is shown and nothing opens. The group
            // list built above is then dropped.
            if (file == null) {
                Toast.makeText(owner.context, R.string.toast_file_not_can_read, Toast.LENGTH_SHORT).show();
                return;
            }
            // The intent carries no extras. The title, list and tapped file are stored in the
            // ViewLargeHelper instance before the start.
            ViewLargeHelper.getInstance().setViewLargeInfo(dir, fileInfo, file);
            Intent intent = new Intent(owner.context, ViewLargeActivity.class);
            owner.context.startActivity(intent);
        }
    }
}
