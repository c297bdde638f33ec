/*
 * Owns the favorites list screen. The constructor wires a FavoriteAdapter over the items list,
 * plus the edit-mode callback and the click and load-more listeners, into the CategoryListView,
 * and registers itself as the FavoriteDatabase listener. Loads run as FavoriteLoadTask on the
 * serial executor, which updates items, offset, loading and the empty view on the UI thread.
 * Removals run as FavoriteRemoveTask; its notifyListener call returns here as onChanged, which
 * reloads the list and informs the callback.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FavoriteItem;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.SelectionListener;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.CategoryListView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FavoriteListController implements SelectionListener,
		FavoriteDatabase.OnChangeListener {
	private static final String TAG = "FavoriteList";

	/**
	 * Set when a load starts and cleared in FavoriteLoadTask.onPostExecute; RefreshListener checks
	 * it to skip overlapping load-more requests.
	 */
	boolean loading = false;

	Activity activity;
	private Fragment fragment;
	/**
	 * This same list instance backs the adapter, so load tasks change it in place and then call
	 * notifyDataSetChanged.
	 */
	ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();

	ArrayAdapter<FavoriteItem> adapter;
	FileViewInteractionHub statusHelper;

	private FavoriteDatabase.OnChangeListener callback;
	FavoriteDatabase favoriteDb;
	CategoryListView listView;

	// number of favorites loaded so far, used as the query offset
	int offset;

	View emptyView;
	private AsyncTask<Void, Void, PageResult> loadTask;

	public FavoriteListController(Activity activity, Fragment fragment,
			View emptyView, CategoryListView listView,
			FavoriteDatabase.OnChangeListener callback, FileIconHelper mgr,
			FileViewInteractionHub statusHelper, ToolActionBar toolActionBar) {

		this.activity = activity;
		this.fragment = fragment;
		this.emptyView = emptyView;
		this.statusHelper = statusHelper;
		this.callback = callback;

		this.favoriteDb = FavoriteDatabase
				.getInstance(FavoriteListController.this.activity);
		// Registering here routes database change notifications to onChanged.
		this.favoriteDb.setListener(this);

		this.offset = 0;
		this.items.clear();

		this.adapter = new FavoriteAdapter(this.activity, R.layout.favorite_item, this.items, mgr);
		this.listView = listView;
		this.listView.setAdapter(this.adapter);
		this.listView.setToolActionBar(toolActionBar);
		this.listView.setEditModeListener(new FavoriteActionModeCallback(this.activity, this.fragment, this.listView, this));
		this.listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		this.listView.setPullLoadEnable(true);
		this.listView.setOnRefreshListener(new RefreshListener(this));
	}

	public long getFavoriteCount() {
		return this.items.size();
	}

	public void setListVisibility(boolean visible) {
		this.listView.setVisibility(visible ? View.VISIBLE : View.GONE);

		if (visible) {
			// The empty view is shown only when the list has no rows.
			this.statusHelper.setEmptyViewVisible(this.emptyView,
					this.listView.getCount() == 0);
		}
	}

	public void loadFavorites(boolean reset) {
		this.loading = true;

		// A running load is cancelled first; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so it does not update the list.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = new FavoriteLoadTask(this, reset);
		// The serial executor runs loads one after another rather than at the same time.
		loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	class PageResult {
		private ArrayList<FavoriteItem> items;
		private int count;

		PageResult(ArrayList<FavoriteItem> items, int count) {
			this.items = items;
			this.count = count;
		}

		public ArrayList<FavoriteItem> getItems() {
			return items;
		}

		public int getCount() {
			return count;
		}
	}

	public void openItem(int slot) {

		// Slots past the end of the list, such as a tap after the list shrank, are ignored.
		if (this.items.size() <= slot) {
			return;
		}

		FavoriteItem item = this.items.get(slot);
		if (item.detail.directory) {
			FileUtils.openFolder(this.activity, item.location);
		} else {
			try {
				// Every favorite, folders included, goes into the list so that slot indexes the
				// same entry here as in items.
				List<DownloadInfo> list = new ArrayList<DownloadInfo>();
				for(FavoriteItem fi : this.items) {
					DownloadInfo df = new DownloadInfo(fi.detail.path, com.cyvolio.fileexplorer.filelist.FileUtils.getFileExtension(fi.detail.path));
					list.add(df);
				}
				FileOpener.openFile(
						this.activity,
						list,
						slot,
						this.activity
								.getString(R.string.category_favorite),
						statusHelper, true);
			} catch (ActivityNotFoundException e) {
				Logger2.error(TAG, "fail to view file: " + e.toString());
			}
		}
	}

	boolean removeFavorite(FavoriteItem fi) {
		return this.favoriteDb.removeFavorite(fi.id, false);
	}

	@Override
	public void onChanged() {
		// Passing false makes the load replace the list instead of appending a page.
		loadFavorites(false);

		this.callback.onChanged();
	}

	@Override
	public void onSelectionChanged(HashSet<Long> ids) {
		// The ids are list positions taken from the adapter's selection, not database ids.
		new FavoriteRemoveTask(FavoriteListController.this, ids).execute();
	}

	public boolean handleBack() {

		if (this.listView != null && this.listView.isEditMode()) {
			this.listView.stopEditMode();

			return true;
		} else {

			return false;
		}
	}
}
