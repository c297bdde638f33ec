/*
 * Forwards clicks on the fragment's popup menu items to its interaction hub and reports whether
 * the hub consumed the item.
 */
package com.cyvolio.fileexplorer.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

class CategoryMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final FileCategoryFragment fragment;
	CategoryMenuItemClickListener(FileCategoryFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false lets PopupMenu continue its own handling. This also happens before the
        // hub exists.
        if (fragment.modeController != null && fragment.modeController.handleMenuItem(item)) {
            return true;
        }

        return false;
    }
}
