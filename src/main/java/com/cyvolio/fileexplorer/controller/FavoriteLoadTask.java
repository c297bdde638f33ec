/*
 * Loads favorites from the database off the UI thread and merges them into the controller. With
 * reset true it fetches up to 100 rows starting at offset and appends them. With reset false and
 * offset 0 it fetches the first 100 rows, and with reset false and a nonzero offset it refetches
 * rows 0 through offset; in both cases the list is replaced. Rows whose file no longer exists are
 * deleted from the database, and onPostExecute updates offset, load-more, the empty view and the
 * loading flag.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.model.FavoriteItem;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;

import java.io.File;
import java.util.ArrayList;

class FavoriteLoadTask extends AsyncTask<Void, Void, FavoriteListController.PageResult> {
	final FavoriteListController controller;
	final boolean reset;
	int pageSize;
	/**
	 * True when the query refetches from row 0, so onPostExecute restarts offset from zero.
	 */
	boolean fullReload;

	FavoriteLoadTask(FavoriteListController controller, boolean reset) {
		this.controller = controller;
		this.reset = reset;
	}

	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground. Offset is left as is here and only
		// reset in onPostExecute. For example, offset 250 with reset false gives
		// pageSize 250 and limit "0,250".
		if (reset || this.controller.offset == 0) {
			this.pageSize = 100;
		} else {
			this.pageSize = this.controller.offset;
			this.fullReload = true;
		}
	}

	@Override
	protected FavoriteListController.PageResult doInBackground(Void... params) {
		ArrayList<FavoriteItem> newItems = new ArrayList<FavoriteItem>();
		// Counts every row the cursor returned, including rows skipped or deleted below, so offset
		// moves past them too.
		int read = 0;

		String limit = "";
		// The limit has the form "start,count"; for example offset 100 with reset true gives
		// "100,100".
		if (this.reset || this.controller.offset == 0)
			limit = this.controller.offset + "," + this.pageSize;
		else
			limit = "" + 0 + "," + this.pageSize;
		// query one page of the stored favorites
		Cursor cursor = this.controller.favoriteDb
				.queryAll(limit);
		if (cursor != null) {
			read = cursor.getCount();

			try {
				// When the selected storage is unavailable, no rows are read and none are deleted.
				if (StorageHelper.getInstance(this.controller.activity)
						.isSelectedStorageAvailable()) {
					while (cursor.moveToNext()) {
						FavoriteItem item = new FavoriteItem(cursor
								.getLong(0), cursor.getString(1), cursor
								.getString(2));

						// add if file exists, delete otherwise
						if (new File(item.location).exists()) {
							item.detail = FileUtils.getFileInfo(new File(
									item.location), null, false);

							// A favorite whose file info is null is left out of the list but stays
							// in the database.
							if (item.detail != null) {
								newItems.add(item);
							}

						} else {
							this.controller.favoriteDb
									.removeFavoriteByLocation(item.location);

						}
					}
				}
			} catch (Exception e) {
				// Any failure ends the scan with the items gathered so far, and the cursor is
				// still closed.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		FavoriteListController.PageResult result = controller.new PageResult(newItems, read);
		return result;
	}

	@Override
	protected void onPostExecute(FavoriteListController.PageResult result) {

		if (this.controller.listView.isLoadingMore()) {
			this.controller.listView.stopLoadMore();
		}
		// Reset false replaces the list; reset true appends this page after the rows already
		// shown.
		if (!this.reset) {
			this.controller.items.clear();
		}
		this.controller.items.addAll(result.getItems());
		this.controller.adapter.notifyDataSetChanged();

		int read = result.getCount();
		// For example, a full reload with offset 250 that reads 240 rows leaves offset at 240.
		if (this.fullReload) {
			this.controller.offset = 0;
		}
		this.controller.offset += read;

		// A full page keeps load-more enabled and a short page disables it; on a full reload the
		// page size is the old offset, so reading 250 of 250 keeps it on.
		this.controller.listView.setPullLoadEnable(read == this.pageSize);

		String path = this.controller.statusHelper.getRootPath()
				+ this.controller.activity
						.getString(FileCategoryHelper.CATEGORY_NAME_IDS
								.get(FileConstants.FileCategory.Favorite));

		// The progress and empty views are updated only while the favorites category is the
		// current path.
		if (this.controller.statusHelper.getCurrentPath().equals(path)) {

			// empty view should be shown only if no favorite is left
			this.controller.statusHelper.setRefreshProgressVisible(
					this.controller.emptyView, false);
			this.controller.statusHelper.setEmptyViewVisible(this.controller.emptyView,
					this.controller.items.size() == 0);
		}

		this.controller.loading = false;
	}
}
