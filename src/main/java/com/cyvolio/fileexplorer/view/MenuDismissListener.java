/*
 * Clears the fragment's popupMenu when the menu closes, so the next More click builds a new one.
 */
package com.cyvolio.fileexplorer.view;

import android.widget.PopupMenu;

class MenuDismissListener implements PopupMenu.OnDismissListener {
    final FileExplorerFragment fileView;

    MenuDismissListener(FileExplorerFragment fragment) {
        fileView = fragment;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        fileView.popupMenu = null;
    }
}
