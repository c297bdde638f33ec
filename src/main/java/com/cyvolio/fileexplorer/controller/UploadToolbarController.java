/*
 * Tracks the checked files of a FileListAdapter-backed list and enables an upload button that
 * hands them to a FileListConsumer. Each onCheckableChanged stores the new CheckedState, pushes
 * its ids to the adapter, rebuilds selectedItems from the checked positions, and refreshes the
 * button. The action-mode callbacks take no action. A click passes the consumer the same
 * selectedItems list that this controller clears and refills on the next change.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileListConsumer;
import com.cyvolio.fileexplorer.widget.CheckedState;
import com.cyvolio.fileexplorer.widget.EditModeCallback;

import java.util.ArrayList;

public class UploadToolbarController implements View.OnClickListener,
		EditModeCallback {
	protected Activity activity;
	protected FileListAdapter dataSource;

	private ArrayList<FileInfo> selectedItems;
	private FileListConsumer listener;
	/**
	 * Stays null until the first onCheckableChanged, which sets it before calling
	 * collectSelectedItems and setupUploadButton; both of those read it.
	 */
	protected CheckedState selection;

	public UploadToolbarController(Activity activity,
			FileListAdapter dataSource, FileListConsumer l) {
		this.listener = l;
		this.activity = activity;
		this.dataSource = dataSource;
		this.selectedItems = new ArrayList<>();
	}

	@Override
	public boolean onCreateActionMode(com.cyvolio.fileexplorer.widget.toolbar.ActionMode mode, com.cyvolio.fileexplorer.widget.toolbar.Menu2 menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(com.cyvolio.fileexplorer.widget.toolbar.ActionMode mode, com.cyvolio.fileexplorer.widget.toolbar.Menu2 menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(com.cyvolio.fileexplorer.widget.toolbar.ActionMode mode, com.cyvolio.fileexplorer.widget.toolbar.MenuItem2 item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(com.cyvolio.fileexplorer.widget.toolbar.ActionMode mode) {
	}

	private void collectSelectedItems() {
		selectedItems.clear();

		// Positions that no longer map to a visible item are skipped, so the list can hold fewer
		// entries than the checked count.
		for (Integer pos : selection.getCheckedPositions()) {
			if (dataSource.getVisibleItem(pos) == null) {
				continue;
			}
			FileInfo item = dataSource.getVisibleItem(pos);
			selectedItems.add(item);
		}
	}

	private void setupUploadButton() {

		int selectedCount = selection.getCheckedCount();

		TextView button;
		button = (TextView) activity.findViewById(R.id.btn_upload);

		// The button is enabled only while at least one row is checked; with zero checks it cannot
		// be tapped.
		button.setEnabled(selectedCount > 0);
		button.setOnClickListener(this);
	}

	@Override
	public void onCheckableChanged(CheckedState s) {
		this.selection = s;
		this.dataSource.selectIds(s.getCheckedIds());
		collectSelectedItems();
		setupUploadButton();
	}

	@Override
	public void onClick(View v) {
		// Without a consumer the click is ignored.
		if (null != listener) {
			listener.onFilesReady(selectedItems);
		}
	}

	@Override
	public void onItemChecked(View itemView, boolean isChecked) {
	}

}
