/*
 * Drives the multi-select toolbar mode of an AppTagListView. It inflates the operation menu, shows
 * or hides actions by how many rows are checked, and routes each action to FileViewInteractionHub
 * or to encryption. Every action click first rebuilds selectedFiles from the list's checked ids,
 * resolving each row through PathSource to a FileInfo, so handlers act on the selection at click
 * time. onDataChanged keeps the title count and the select/deselect-all button in step with the
 * checks. The file actions end the mode after dispatching, cancel ends it, and select-all toggles
 * without ending it.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileInfoUtils;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.view.AppTagListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuInflater2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

import java.util.ArrayList;

public class MultiSelectActionMode implements AppTagListView.EditModeListener {

	private Activity activity;
	private Fragment fragment;
	private AppTagListView tagListView;
	private FileViewInteractionHub callback;
	private MenuInflater2 menuInflater;
	private ArrayList<FileInfo> selectedFiles;
	private ActionMode actionMode;
	private String tagName;

	public MultiSelectActionMode(Activity activity, Fragment fragment,
			FileViewInteractionHub callback, AppTagListView lv, String tagName) {
		// One list is reused for the object's whole life; collectCheckedFiles clears and refills
		// it on each action click.
		selectedFiles = new ArrayList<>();

		this.activity  = activity;
		this.fragment = fragment;
		this.callback = callback;
		this.tagListView = lv;
		this.tagName = tagName;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
		menuInflater = new MenuInflater2(activity);
		menuInflater.inflate(R.menu.operation_menu, menu);
		// Kept so onDataChanged can retitle and invalidate the toolbar when the checked rows
		// change.
		this.actionMode = mode;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {

		// With 0 checked, send, delete, move, copy and private are hidden, and rename and info
		// show only at exactly 1; with 3 checked, every action shows except rename and info.
		int checkedCount = tagListView.getCheckedCount();
		boolean noSelection = (checkedCount == 0);
		setItemVisible(menu, R.id.action_send, !noSelection);
		setItemVisible(menu, R.id.action_send, !noSelection);
		setItemVisible(menu, R.id.action_delete, !noSelection);
		setItemVisible(menu, R.id.action_move, !noSelection);
		setItemVisible(menu, R.id.action_copy, !noSelection);
		setItemVisible(menu, R.id.action_rename, (checkedCount == 1));
		setItemVisible(menu, R.id.action_info, (checkedCount == 1));
		setItemVisible(menu, R.id.action_private, !noSelection);
		// Favorite, unfavorite and compress are always disabled here; private is enabled only when
		// the app's private-folder feature is on.
		setItemEnabled(menu, R.id.action_favorite, false);
		setItemEnabled(menu, R.id.action_unfavorite, false);
		setItemEnabled(menu, R.id.action_compress, false);
		setItemEnabled(menu, R.id.action_private, FileExplorerApplication.getInstance().isPrivateFolderEnabled());
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
		final int menuId = item.getItemId();
		// Rebuilt before the switch so each handler sees the rows that are checked at the moment
		// of the click.
		collectCheckedFiles();

		switch (menuId) {
		case R.id.cancel:
			tagListView.finishActionMode();
			break;
		case R.id.select:
			// Clears every check when all are checked and selects all otherwise; the mode stays
			// open so the user can keep choosing.
			if (tagListView.isAllChecked()) {
				tagListView.clearChecked();
			} else {
				tagListView.selectAll();
			}
			break;
		case R.id.action_send:
			callback.shareFiles(activity, selectedFiles);
			tagListView.finishActionMode();
			break;
		case R.id.action_delete:
			callback.confirmDelete(selectedFiles);
			tagListView.finishActionMode();
			break;
		// The mode ends first; reportTagListAction then works from selectedFiles, which was
		// already filled above.
		case R.id.action_private:
			tagListView.finishActionMode();
			reportTagListAction();
			break;
		case R.id.action_move:
			callback.moveFiles(selectedFiles);
			tagListView.finishActionMode();
			break;
		case R.id.action_copy:
			callback.copyFiles(selectedFiles);
			tagListView.finishActionMode();
			break;
		case R.id.action_rename:
			// Rename only runs when the selection resolved to exactly one file; a checked row
			// whose path yields no FileInfo leaves the list empty. The mode ends in either case.
			if (selectedFiles.size() == 1) {
				callback.showRenameDialog(selectedFiles.get(0));
			}
			tagListView.finishActionMode();
			break;
		case R.id.action_info:
			if (selectedFiles.size() == 1) {
				callback.showProperties(selectedFiles.get(0));
			}
			tagListView.finishActionMode();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Logs a tag-scoped event, then passes selectedFiles to FileEncryptor with the hub as
	 * callback.
	 */
	public void reportTagListAction() {
		Analytics.report(new ClickSecretSetEvent(tagName));
		FileEncryptor.encryptWithGesture(0, this.activity, selectedFiles, "", callback, null);
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Ends list selection and asks the activity to rebuild its options menu once the toolbar
		// mode is gone.
		tagListView.finishActionMode();
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDataChanged() {
		updateSelectionTitle(tagListView.getCheckedCount());

		if (actionMode != null) {
			actionMode.invalidate();
		}
	}

	private void collectCheckedFiles() {
		selectedFiles.clear();

		// No checked data leaves selectedFiles empty, so every action receives an empty list.
		if (tagListView.getCheckedData() == null) {
			return;
		}

		for (long id : tagListView.getCheckedData()) {
			// Each row item must implement PathSource. Rows whose item is null or whose path
			// yields no FileInfo are skipped, so selectedFiles can be shorter than the checked
			// count.
			PathSource item = (PathSource) tagListView.getItemAt(id);
			if (item == null) {
				continue;
			}
			FileInfo fileInfo = FileInfoUtils.getFileInfo(item.getPath());
			if (fileInfo != null) {
				selectedFiles.add(fileInfo);
			}
		}
	}

	private void updateSelectionTitle(int selectedItems) {
		Resources res = activity.getResources();
		// The quantity string picks its plural form from the count, for example 1 file against 3
		// files.
		actionMode.setTitle(
				res.getQuantityString(R.plurals.numSelectedFile, selectedItems,
						selectedItems));

		if (tagListView.isAllChecked()) {
			actionMode.setButtonText(R.id.select,
					R.string.action_mode_deselect_all);
		} else {
			actionMode.setButtonText(R.id.select,
					R.string.action_mode_select_all);
		}
	}

	/**
	 * These helpers silently skip ids that are not in the inflated menu.
	 */
	protected void setItemVisible(Menu2 menu, int id, boolean v) {
		MenuItem2 item = menu.findItem(id);
		if (item != null) {
			item.setVisible(v);
		}
	}

	protected void setItemEnabled(Menu2 menu, int id, boolean v) {
		MenuItem2 item = menu.findItem(id);
		if (item != null) {
			item.setEnabled(v);
		}
	}

	protected void setItemTitle(Menu2 menu, int id, int textId) {
		MenuItem2 item = menu.findItem(id);
		if (item != null) {
			item.setTitle(textId);
		}
	}
}
