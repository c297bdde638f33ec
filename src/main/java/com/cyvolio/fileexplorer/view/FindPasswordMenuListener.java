/*
 * Item handler for the lock screen's overflow popup: choosing the find-password item starts the
 * activity's private-folder task.
 */
package com.cyvolio.fileexplorer.view;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.R;

class FindPasswordMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SimpleLockPatternActivity activity;

    FindPasswordMenuListener(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem param) {
        if (param.getItemId() == R.id.find_password) {
            this.activity.startPrivateFolderTask(this.activity);
        }
        // Returns true for every item, so the click counts as handled even when no action ran.
        return true;
    }
}
