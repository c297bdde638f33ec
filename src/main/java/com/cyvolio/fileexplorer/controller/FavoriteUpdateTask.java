/*
 * Adds or removes a batch of files as favorites on a background thread, then notifies database
 * listeners and refreshes the hub's list on the UI thread. isAdding chooses the action for every
 * file in the batch. When showProgress is set, a tip shows before the work, and afterwards the
 * shared progress is dismissed and a toast reports the result.
 */
package com.cyvolio.fileexplorer.controller;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;

class FavoriteUpdateTask extends AsyncTask<Object, Void, Void> {
    final boolean isAdding;

    final ArrayList files;

    final boolean showProgress;

    final FileViewInteractionHub hub;

    /**
     * Argument order is hub, showProgress, isAdding, files.
     */
    FavoriteUpdateTask(FileViewInteractionHub fileViewInteractionHub, boolean z, boolean z2, ArrayList arrayList) {
        this.hub = fileViewInteractionHub;
        this.showProgress = z;
        this.isAdding = z2;
        this.files = arrayList;
    }

    @Override
    protected void onPreExecute() {
        if (this.showProgress) {
            this.hub.showTip(this.isAdding ? R.string.operation_add_fav : R.string.operation_del_fav);
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return updateFavorites(params);
    }

    protected Void updateFavorites( Object... fileInfos) {
        FavoriteDatabase database = FavoriteDatabase.getInstance(this.hub.context);
        // A null database skips the loop, so no entry changes.
        if (database != null) {
            Iterator it = this.files.iterator();
            while (it.hasNext()) {
                FileInfo file = (FileInfo) it.next();
                // Adding calls addFavorite for each file with no prior check, while removal first
                // asks isFavorite and leaves other paths alone.
                if (this.isAdding) {
                    database.addFavorite(file.fileName, file.path);
                } else if (database.isFavorite(file.path)) {
                    database.removeFavoriteByLocation(file.path);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onFavoritesUpdated( result);
    }

    protected void onFavoritesUpdated( Void result) {
        FavoriteDatabase.getInstance(this.hub.context).notifyListener();
        // The refresh runs after notifyListener, on the UI thread, whether or not anything
        // changed.
        this.hub.host.refreshList();
        // Dismissed only when onPreExecute showed a tip.
        if (this.showProgress) {
            FileOperationProgress.getInstance().dismissProgress();
        }
        if (this.showProgress) {
            if (this.isAdding) {
                this.hub.showToast(R.string.ui_main_toast_favorite_added);
            } else {
                this.hub.showToast(R.string.ui_main_toast_favorite_removed);
            }
        }
    }
}
