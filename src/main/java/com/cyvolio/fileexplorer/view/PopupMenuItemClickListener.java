/*
 * Passes a popup menu selection to the activity's pickController and reports it unhandled (false)
 * while no controller exists.
 */
package com.cyvolio.fileexplorer.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final FileCleanActivity activity;
	PopupMenuItemClickListener(FileCleanActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return activity.pickController != null && activity.pickController.handleMenuItem(item);
	}
}
