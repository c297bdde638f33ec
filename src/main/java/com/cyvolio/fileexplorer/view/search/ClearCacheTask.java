package com.cyvolio.fileexplorer.view.search;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.ContentTagManager;

/**
 * Loads the stored keyword and app tags off the main thread, then rebuilds the panel's groups.
 */
class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final SearchView view;

    ClearCacheTask(SearchView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ContentTagManager.getInstance().load(view.getContext());
        AppTagManager.getInstance().load(view.getContext());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        view.buildGroups();
        view.adapter.notifyDataSetChanged();
    }
}
