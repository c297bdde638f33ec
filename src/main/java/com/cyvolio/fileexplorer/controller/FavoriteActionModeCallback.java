/*
 * Drives the edit-mode toolbar for the favorites list. It inflates the favorite operation menu and
 * enables the unfavorite action only while at least one row is checked. On that action it hands
 * the checked ids to the SelectionListener and leaves edit mode; other menu items fall through to
 * ListActionModeCallback.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteItem;
import com.cyvolio.fileexplorer.model.SelectionListener;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuInflater2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

public class FavoriteActionModeCallback extends
		ListActionModeCallback<FavoriteItem> {
	private MenuInflater2 menu;
	private SelectionListener favoriteController;

	public FavoriteActionModeCallback(Activity activity, Fragment fragment,
			EditableListView view, SelectionListener controller) {
		super(activity, fragment, view);
		this.favoriteController = controller;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
		// The inflater is created on first use and kept, so later action modes reuse it.
		if (this.menu == null) {
			this.menu = new MenuInflater2(activity);
		}
		this.menu.inflate(R.menu.favorite_operation_menu, menu);
		return super.onCreateActionMode(mode, menu);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
		// This is recomputed on each prepare, so the unfavorite action follows the current checked
		// count.
		boolean hasSelection = selection.getCheckedPositions().size() > 0;
		setToolbarItemChecked(menu, R.id.action_unfavorite, hasSelection);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
		switch (item.getItemId()) {
		case R.id.action_unfavorite:
			// With a null controller, unfavorite only leaves edit mode and removes nothing.
			if (favoriteController != null)
				favoriteController.onSelectionChanged(selection
						.getCheckedIds());
			listView.stopEditMode();
			return true;
		default:
			return super.onActionItemClicked(mode, item);
		}
	}
}
