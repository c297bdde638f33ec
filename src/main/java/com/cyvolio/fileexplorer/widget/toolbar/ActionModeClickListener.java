/*
 * Turns clicks on plain views, such as the action bar's buttons, into item clicks for the bound
 * action mode.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.view.View;

class ActionModeClickListener implements View.OnClickListener {

	final ToolActionBar activity;
	final ToolActionBar.ActionModeImpl actionMode;

	ActionModeClickListener(ToolActionBar bar,
			ToolActionBar.ActionModeImpl amImpl) {
		this.activity = bar;
		this.actionMode = amImpl;
	}

	@Override
	public void onClick(View view) {
		// The click is identified only by the clicked view's id, wrapped in a ToolMenuItem tied to
		// the bar's menu.
		MenuItem2 item = new ToolMenuItem(activity.menu, view.getId());
		if (actionMode != null) {
			actionMode.handleItemClick(item);
		}
	}
}
