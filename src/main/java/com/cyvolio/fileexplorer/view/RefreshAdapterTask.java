/*
 * Refreshes the fragment's file model off the UI thread, then notifies the category adapter on the
 * UI thread so the list redraws from the refreshed data.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

/**
 * 后台刷新数据，然后刷新列表适配器.
 *<ul>
 *  <li>1.后台刷新数据</li>
 *  <li>2.通知listView数据更新了</li>
 *</ul>
 */
class RefreshAdapterTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        return refreshDataInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyAdapterChanged(result);
    }

    /**
     * 后台刷新数据
     * 
     */
    protected Void refreshDataInBackground(Void... params) {
        owner.fileModel.refresh();
        return null;
    }

    /**
     * 通知listView数据更新了
     * 
     */
    protected void notifyAdapterChanged(Void result) {
        // Runs only after the refresh returns. If the task is cancelled, onPostExecute is skipped
        // and the adapter is not notified.
        owner.categoryAdapter.notifyDataSetChanged();
    }

    RefreshAdapterTask(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    final NavigationFragment owner;

}
