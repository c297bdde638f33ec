/*
 * Queries MediaStore for MP4 videos of at most 10485760 bytes (10 × 1024 × 1024), smallest first,
 * and posts the matches as an UploadResult on the default EventBus; the finally block closes the
 * cursor even when the query or the loop throws.
 */
package com.cyvolio.fileexplorer.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;

import java.util.ArrayList;
import java.util.List;

class ScanVideoFilesTask implements Runnable {
    final WeChatVideoManager manager;
    final int offset;
    final int limit;

    ScanVideoFilesTask(WeChatVideoManager manager, int offset, int limit) {
        this.manager = manager;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void run() {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{"_id", "_data", "_size", "date_modified", "mime_type"};
        String[] selectionArgs = new String[]{"video/mp4", String.valueOf(10485760L)};
        String order = "_size ASC";
        if (this.offset >= 0 && this.limit > 0) {
            // Paging rides on the sort string: offset 20 and limit 10 give "_size ASC limit
            // 20,10"; a negative offset or a limit of 0 or less fetches every match.
            order = "_size ASC limit " + this.offset + "," + this.limit;
        }
        UploadResult result = new UploadResult();
        Cursor cursor = null;
        try {
            cursor = this.manager.context.getContentResolver().query(uri, projection, "mime_type =? AND _size <=?", selectionArgs, order);
            if (cursor != null) {
                List<FileInfo> list = new ArrayList();
                // True only when the cursor holds exactly limit rows, counted before filtering;
                // with limit 10, ten rows give true and seven give false.
                result.finished = cursor.getCount() == this.limit;
                while (cursor.moveToNext()) {
                    FileInfo fileInfo = FileUtils.getFileInfo(cursor.getString(1));
                    String fileType = FileUtils.getExtension(fileInfo != null ? fileInfo.fileName : "");
                    // Beyond the MIME filter, rows whose path yields no FileInfo, a directory, a
                    // hidden file or an extension other than mp4 are dropped.
                    if (!(fileInfo == null || fileInfo.directory || fileInfo.isHidden || !TextUtils.equals(fileType, "mp4"))) {
                        list.add(fileInfo);
                    }
                }
                result.videos = list;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }
}
