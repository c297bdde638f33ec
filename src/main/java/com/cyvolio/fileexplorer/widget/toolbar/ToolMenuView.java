/*
 * The view side of a menu presenter: a container bound to a MenuBuilder and the item views it
 * holds.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.graphics.drawable.Drawable;

public interface ToolMenuView {
    void setMenu(MenuBuilder menu);
    int getWindowAnimations();

    interface ToolMenuItemView {
        ToolMenuItem getItemData();
        void initialize(ToolMenuItem itemData, int menuType);
        void setTitle(CharSequence title);
        void setEnabled(boolean enabled);
        boolean isCollapsed();
        void setIcon(Drawable icon);
    }
}
