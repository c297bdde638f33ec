/*
 * Forwards menu item clicks from the split bar to the action mode it was bound with.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

class ActionModeItemListener implements MenuItem2.OnMenuItemClickListener {
	final ToolActionBar toolBar;
	final ToolActionBar.ActionModeImpl actionMode;

	ActionModeItemListener(ToolActionBar bar,
			ToolActionBar.ActionModeImpl amImpl) {
		this.toolBar = bar;
		this.actionMode = amImpl;
	}

	@Override
	public boolean onMenuItemClick(MenuItem2 item) {
		if (actionMode != null) {
			actionMode.handleItemClick(item);
		}
		// Reports the click as handled even when no mode is bound.
		return true;
	}
}
