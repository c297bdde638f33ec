/*
 * Forwards a checked-state change from a FileListCheckItem. It maps the reported position through
 * the wrapper's toListPosition and, unless the result is -1, passes the view and mapped position
 * to the enclosing EditableListView's editHelper.handleItemClick.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;

/*
 * Listener for checked items.
 */
class CheckItemListener implements FileListCheckItem.OnItemCheckChangedListener {

	final EditableListView.ActionModeCallbackWrapper wrapper;

	CheckItemListener(EditableListView.ActionModeCallbackWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onItemCheckChanged(int position, View view) {
		position = wrapper.toListPosition(position);
		if (position != -1) {
			EditableListView elv = (EditableListView) wrapper.outer;
			elv.editHelper.handleItemClick(view, position);
		}
	}
}
