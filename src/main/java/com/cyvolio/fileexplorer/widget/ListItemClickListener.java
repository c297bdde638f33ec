/*
 * Edit-mode click handler for EditableListView. It maps the clicked position through the wrapper's
 * toListPosition and, unless the result is -1, passes the row view and that position to the list's
 * editHelper.handleItemClick.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;
import android.widget.AdapterView;

/*
 * Listener for clicked items.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

	final EditableListView.ActionModeCallbackWrapper wrapper;

	ListItemClickListener(EditableListView.ActionModeCallbackWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = wrapper.toListPosition(position);
		if (position != -1) {
			EditableListView listView = (EditableListView) wrapper.outer;
			listView.editHelper.handleItemClick(view, position);
		}
	}
}
