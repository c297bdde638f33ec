/*
 * Opens the fragment's overflow popup, anchored to the toolbar's "more" view.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.PopupMenu;

class MoreClickListener implements View.OnClickListener {

    private View anchorView;
    final FileCategoryFragment fragment;
    
    MoreClickListener(FileCategoryFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchorView = anchor;
    }

    @Override
    public void onClick(View v) {
        // The menu is built and wired once and then reused. Its items and checked sort entry
        // therefore reflect the category that was current on the first click, because inflateMenu
        // does not run again.
        if (null == fragment.moreMenu) {
            fragment.moreMenu = new PopupMenu(fragment.activity, anchorView);
            fragment.inflateMenu(fragment.moreMenu.getMenu(), fragment.moreMenu.getMenuInflater());
            fragment.moreMenu.setOnMenuItemClickListener(fragment.menuItemClickListener);
            fragment.moreMenu.setOnDismissListener(fragment.menuDismissListener);
        }
        fragment.moreMenu.show();
    }
}
