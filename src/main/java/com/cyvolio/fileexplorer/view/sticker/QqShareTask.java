/*
 * Shares one sticker by starting an explicit app component with a share intent. doInBackground
 * resolves a local file path. For type 2 stickers it opens the sticker's path with FileIconHelper
 * and copies the stream into a timestamped file in the external cache directory; for any other
 * type it uses the path as is. onPostExecute then builds the intent for that file on the main
 * thread and starts it. The cache copies carry the send_qq_tmp prefix that ClearCacheTask removes.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.controller.FileOpener;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.MimeUtils;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class QqShareTask extends AsyncTask {

    final StickerActivity activity;
    final StickerFileInfo sticker;

    QqShareTask(StickerActivity activity, StickerFileInfo sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.resolveSharePath();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.sendToQq((String) result);
    }

    protected String resolveSharePath(Void... params) {
        InputStream stream = null;
        // Stays null when the type 2 copy throws or openStream returns null, and sendToQq then
        // does nothing.
        String sharePath = null;
        if(this.sticker.type == 2) {
            try {
                stream = FileIconHelper.getInstance(this.activity.getApplicationContext()).openStream(this.sticker.path);
                if(stream != null) {
                    // The millisecond suffix gives each share its own copy, and the name matches
                    // the prefix that CacheFileFilter accepts.
                    String tmpPath = this.activity.getApplicationContext().getExternalCacheDir() + "/send_qq_tmp_" + System.currentTimeMillis();
                    com.cyvolio.fileexplorer.filelist.FileUtils.copyStream(stream, tmpPath);
                    // Set only after copyStream returns without throwing, so a failed copy leaves
                    // the result null.
                    sharePath = tmpPath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            sharePath = this.sticker.path;
        }

        return sharePath;
    }

    protected void sendToQq(String path) {
        // Needs a non-empty path that names an existing file; otherwise no intent is started.
        if(!TextUtils.isEmpty(path) && (new File(path)).exists()) {
            ArrayList<FileInfo> files = new ArrayList<>();
            FileInfo fileInfo = FileUtils.getFileInfo(path);
            files.add(fileInfo);
            Intent intent = FileOpener.createMultiShareIntent(this.activity, files);
            // Pins the multi-share intent to one explicit component, so no chooser appears. If
            // that app is absent, startActivity throws ActivityNotFoundException, which is caught
            // below.
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!TextUtils.isEmpty(this.sticker.name)) {
                // The type is taken from the sticker's name, not the resolved path, which for a
                // cache copy has no extension. With an empty name the intent keeps whatever type
                // it already had.
                String mimeType = MimeUtils.getMimeType(this.sticker.name);
                intent.setType(mimeType);
            }

            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
