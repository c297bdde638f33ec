/*
 * Handles taps on the category list. The tapped row's FileListEntry is read from the owning
 * fragment's adapter, and its category is passed to selectCategory. A null entry is ignored.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.fileexplorer.model.FileCategoryHelper;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final FileCategoryFragment owner;
	ListItemClickListener(FileCategoryFragment fileCategoryFragment) {
		owner = fileCategoryFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos,
			long duration) {
		FileCategoryHelper.FileListEntry listItem = (FileCategoryHelper.FileListEntry) owner.listAdapter.getItem(pos);
		if (listItem != null) {
			owner.selectCategory(listItem.category);
		}
	}
}
