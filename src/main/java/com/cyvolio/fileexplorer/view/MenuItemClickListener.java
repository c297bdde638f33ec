/*
 * Forwards popup menu item clicks to the fragment's fileController and returns its handled result;
 * with no controller it returns false, marking the click unhandled.
 */
package com.cyvolio.fileexplorer.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final FileExplorerFragment fileView;

    MenuItemClickListener(FileExplorerFragment fileView) {
        this.fileView = fileView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (fileView.fileController != null) {
            return fileView.fileController.handleMenuItem(item);
        }
        return false;
    }
}
