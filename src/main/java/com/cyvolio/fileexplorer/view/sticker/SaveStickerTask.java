/*
 * Updates a sticker's stored path and name through FileListManager off the UI thread. Once that
 * update has returned, it refreshes the panel's list on the main thread.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.FileListManager;

class SaveStickerTask extends AsyncTask<Object, Object, Object> {

    final String name;
    final String path;
    final StickerPanel.StickerDataCallback callback;

    SaveStickerTask(StickerPanel.StickerDataCallback callback, String path, String name) {
        this.callback = callback;
        this.path = path;
        this.name = name;
    }

    @Override
    protected Object doInBackground(Object... params) {
        FileListManager.getInstance(this.callback.panel.activity.getApplicationContext()).updateFilePath(this.path,
                this.name);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.callback.panel.pageController.refresh();
    }
}
