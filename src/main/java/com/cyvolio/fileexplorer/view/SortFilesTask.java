/*
 * Sorts activity.results with the given sorter's comparator on a background thread, then calls
 * activity.refreshList on the main thread once the sort ends.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FileSorter;

import java.util.Collections;

class SortFilesTask extends AsyncTask {
		final FileSorter sorter;
		final FileCleanActivity activity;
		SortFilesTask(FileCleanActivity activity, FileSorter sorter) {
			this.activity = activity;
			this.sorter = sorter;
		}

		@Override
		protected void onPostExecute(Object obj) {
			// The raw AsyncTask signature works with Object, so results and parameters are cast to
			// and from Void.
			this.onSortFinished((Void)obj);
		}

		@Override
		protected Object doInBackground(Object[] objArray) {
			return this.sortInBackground();
		}

		protected Void sortInBackground(Void... params) {
			try {
				Collections.sort(activity.results, sorter.getComparator());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onSortFinished(Void params) {
			activity.refreshList();
		}
	}
