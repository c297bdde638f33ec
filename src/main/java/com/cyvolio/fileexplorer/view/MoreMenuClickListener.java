/*
 * Click listener that shows the fragment's sort popup menu, anchored to the given view.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.PopupMenu;

class MoreMenuClickListener implements View.OnClickListener {
    final FileExplorerFragment fileView;
    final View anchor;

    MoreMenuClickListener(FileExplorerFragment fileView, View anchor) {
        this.fileView = fileView;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        // The menu is built and wired only when none is held, and it is kept until
        // MenuDismissListener clears it; the show/hide item is refreshed on every click to match
        // the current state.
        if (fileView.popupMenu == null) {
            fileView.popupMenu = new PopupMenu(fileView.hostActivity, anchor);
            fileView.setupSortMenu(fileView.popupMenu.getMenu(), fileView.popupMenu.getMenuInflater());
            fileView.popupMenu.setOnMenuItemClickListener(fileView.menuItemClickListener);
            fileView.popupMenu.setOnDismissListener(fileView.dismissListener);
        }
        fileView.updateShowHideItem(fileView.popupMenu.getMenu());
        fileView.popupMenu.show();
    }
}
