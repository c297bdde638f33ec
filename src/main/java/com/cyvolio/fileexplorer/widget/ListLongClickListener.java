/*
 * Long-pressing a row calls the list's startEditModeAt with the raw adapter-view position.
 * Returning true marks the long press as consumed.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;
import android.widget.AdapterView;

/*
 * Update mode when item gets long clicked.
 */
class ListLongClickListener implements AdapterView.OnItemLongClickListener {

	final EditableListView listView;

	ListLongClickListener(EditableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		listView.startEditModeAt(position);
		return true;
	}
}
