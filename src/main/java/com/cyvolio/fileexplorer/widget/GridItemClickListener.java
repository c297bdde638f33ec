/*
 * Edit-mode click handler for EditableGridView. It maps the tapped position with mapPosition,
 * which returns it unchanged, and unless it is -1 toggles that item through the grid's
 * CheckedItemTracker.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;
import android.widget.AdapterView;

/*
 * Listener for clicked items.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	final EditableGridView.EditCallbackWrapper wrapper;

	GridItemClickListener(EditableGridView.EditCallbackWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = wrapper.mapPosition(position);
		if (position != -1) {
			EditableGridView eg = (EditableGridView) wrapper.outer;
			eg.checkable.handleItemClick(view, position);
		}
	}
}
