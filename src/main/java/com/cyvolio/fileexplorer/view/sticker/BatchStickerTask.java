/*
 * Deletes a batch of stickers off the UI thread and then refreshes the panel's list.
 * doInBackground gathers each FileInfo's path and hands all of them to FileListManager in a single
 * call. onPostExecute runs on the main thread only after that call returns, so the refresh sees
 * the deletion.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

class BatchStickerTask extends AsyncTask<Object, Object, Object> {

    /**
     * Raw list whose elements are cast to FileInfo. A null list skips the deletion but still
     * triggers the refresh.
     */
    final ArrayList stickers;
    final StickerPanel.StickerDataCallback callback;

    BatchStickerTask(StickerPanel.StickerDataCallback callback, ArrayList stickers) {
        this.callback = callback;
        this.stickers = stickers;
    }

    @Override
    protected Object doInBackground(Object... params) {
        FileListManager manager = FileListManager.getInstance(this.callback.panel.activity.getApplicationContext());
        if(this.stickers != null) {
            ArrayList paths = new ArrayList();
            Iterator iterator = this.stickers.iterator();

            while(iterator.hasNext()) {
                FileInfo fileInfo = (FileInfo)iterator.next();
                paths.add(fileInfo.path);
            }

            manager.deleteFilesByPaths(paths);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.callback.panel.pageController.refresh();
    }
}
