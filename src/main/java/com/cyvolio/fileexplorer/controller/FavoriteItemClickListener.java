/*
 * Forwards a tap on a favorites row to the controller's openItem with the clicked position; the
 * row id is ignored.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.AdapterView;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final FavoriteListController controller;

	FavoriteItemClickListener(FavoriteListController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.controller.openItem(position);
	}
}
