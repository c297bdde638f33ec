/*
 * Opens the lock screen's overflow popup, anchored to the more button. The popup is built,
 * inflated and given its item listener once, then cached in the activity's moreMenu. prepareMenu
 * runs on every click, before each show.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.PopupMenu;

class ShowMenuClickListener implements View.OnClickListener {
    final SimpleLockPatternActivity activity;

    ShowMenuClickListener(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View param) {
        if (this.activity.moreMenu == null) {
            this.activity.moreMenu = new PopupMenu(this.activity, this.activity.moreButton);
            this.activity.inflateMenu(this.activity.moreMenu.getMenu(), this.activity.moreMenu.getMenuInflater());
            this.activity.moreMenu.setOnMenuItemClickListener(this.activity.menuItemClickListener);
        }
        this.activity.prepareMenu(this.activity.moreMenu.getMenu());
        this.activity.moreMenu.show();
    }
}
