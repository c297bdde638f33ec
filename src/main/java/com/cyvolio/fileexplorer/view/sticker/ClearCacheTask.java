/*
 * Deletes, on a background thread, the temporary share files left in the app's external cache
 * directory, picking them out with CacheFileFilter.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.os.AsyncTask;

import java.io.File;

class ClearCacheTask extends AsyncTask {

    final StickerActivity activity;

    ClearCacheTask(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.clearCache();
    }

    protected Void clearCache(Void... params) {
        File cacheDir = this.activity.getApplicationContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and listFiles
        // returns null on an I/O error. In either case nothing is deleted.
        if(cacheDir != null) {
            File[] files = cacheDir.listFiles(new CacheFileFilter(this));
            if(files != null) {
                File[] fileArray = files;
                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    File file = fileArray[index];
                    file.delete();
                }
            }
        }

        return null;
    }
}
