/*
 * Long-pressing a grid item starts edit mode with that item checked first; the grid ignores this
 * when already editing. Returning true consumes the long press.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;
import android.widget.AdapterView;

class GridLongClickListener implements AdapterView.OnItemLongClickListener {

	final EditableGridView grid;

	GridLongClickListener(EditableGridView grid) {
		this.grid = grid;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		grid.startEditModeAt(position);
		return true;
	}
}
