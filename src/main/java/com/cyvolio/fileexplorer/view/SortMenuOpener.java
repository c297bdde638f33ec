/*
 * Click listener that shows the private-folder activity's sort popup, anchored to the view given
 * at construction. The popup is created, inflated and given menuItemClickListener only while
 * activity.moreMenu is null. setupMenu runs on every click, so the menu items are updated again
 * before each show.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.PopupMenu;

class SortMenuOpener implements View.OnClickListener {

    SortMenuOpener(PrivateFolderActivity activity, View view) {
        super();
        this.activity = activity;
        anchorView = view;
    }

    final View anchorView;
    final PrivateFolderActivity activity;

    public void onClick(View v) {
        if (null == activity.moreMenu) {
            activity.moreMenu = new PopupMenu(activity, anchorView);
            activity.inflateSortMenu(activity.moreMenu.getMenu(),
                activity.moreMenu.getMenuInflater());
            activity.moreMenu.setOnMenuItemClickListener(activity.menuItemClickListener);
        }
        activity.setupMenu(activity.moreMenu.getMenu());
        activity.moreMenu.show();
    }

}
