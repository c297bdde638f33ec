/*
 * Removes the selected favorites from the database in the background while a progress dialog
 * shows, then reports the result in a toast. Position ids are resolved to FavoriteItem objects on
 * the UI thread before the background step. Afterwards notifyListener is called so the controller
 * reloads the list.
 */
package com.cyvolio.fileexplorer.controller;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteItem;

import java.util.ArrayList;
import java.util.HashSet;

class FavoriteRemoveTask extends AsyncTask<Object, Object, ArrayList<FavoriteItem>> {
	final FavoriteListController controller;
	final HashSet<Long> ids;
	/**
	 * A snapshot of the chosen items, taken on the UI thread, so the background loop does not read
	 * controller.items.
	 */
	private final ArrayList<FavoriteItem> selected = new ArrayList<FavoriteItem>();

	FavoriteRemoveTask(FavoriteListController controller, HashSet<Long> ids) {
		this.controller = controller;
		this.ids = ids;
	}

	@Override
	protected void onPreExecute() {
		for (long id : this.ids) {
			// ids are positions into controller.items, which is read here on the UI thread.
			this.selected.add(this.controller.items.get((int) id));
		}

		FileOperationProgress.getInstance().showProgress(
				this.controller.activity.getString(R.string.operation_del_fav),
				this.controller.activity);
	}

	@Override
	protected ArrayList<FavoriteItem> doInBackground(Object... params) {
		ArrayList<FavoriteItem> failList = new ArrayList<FavoriteItem>();
		for (FavoriteItem item : this.selected) {
			if (!this.controller.removeFavorite(item)) {
				// A failure is recorded and the loop continues, so the remaining favorites are
				// still removed.
				failList.add(item);
			}
		}

		return failList;
	}

	@Override
	protected void onPostExecute(ArrayList<FavoriteItem> failedList) {

		// This runs even when some removals failed, so the list reloads to match the database.
		this.controller.favoriteDb.notifyListener();

		FileOperationProgress.getInstance().dismissProgress();

		if (failedList.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < failedList.size(); ++i) {
				// At most five titles are listed; for example, seven failures give "a, b, c, d,
				// e...".
				if (i == 5) {
					sb.append("...");
					break;
				}

				if (i != 0) {
					sb.append(", ");
				}

				sb.append(failedList.get(i).title);
			}

			Toast.makeText(
					this.controller.activity,
					this.controller.activity.getString(
							R.string.ui_main_toast_operation_failed,
							sb.toString()), Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(this.controller.activity,
					R.string.ui_main_toast_favorite_removed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
