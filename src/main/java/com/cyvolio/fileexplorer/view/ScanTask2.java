/*
 * Rescans the category model off the UI thread, then refreshes the empty state and the home
 * category list on the UI thread.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

class ScanTask2 extends AsyncTask<Void, Void, Void> {

	final FileCategoryFragment fragment;
	
	ScanTask2(FileCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    protected Void doInBackground(Void... params) {
        fragment.categoryModel.refresh();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Both steps touch views, so they belong in onPostExecute and not in doInBackground.
        fragment.refreshList();
        fragment.listAdapter.notifyDataSetChanged();
    }
}
