/*
 * Clears the owning fragment's moreMenu reference when the popup menu it listens to is dismissed.
 */
package com.cyvolio.fileexplorer.view;

import android.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {
	final FileCategoryFragment owner;
	PopupDismissListener(FileCategoryFragment fileCategoryFragment) {
		owner = fileCategoryFragment;
	}
	
	@Override
	public void onDismiss(PopupMenu arg0) {
		owner.moreMenu = null;
	}
}
