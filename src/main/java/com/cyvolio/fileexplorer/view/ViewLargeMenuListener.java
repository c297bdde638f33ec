/*
 * Sends ViewLargeActivity's toolbar menu clicks to the activity's actions for the file at
 * currentIndex: favorite, unfavorite, share, delete, private view, info, open and folder picking.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

class ViewLargeMenuListener implements MenuItem2.OnMenuItemClickListener {
    final ViewLargeActivity activity;

    ViewLargeMenuListener(ViewLargeActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem2 item) {
        // This is read before the switch, so currentIndex must be a valid index into files for
        // every click, including ids with no case.
        FileInfo info = (FileInfo) this.activity.files.get(this.activity.currentIndex);
        switch (item.getItemId()) {
            case R.id.action_unfavorite:
                this.activity.removeFavorite((FileInfo) this.activity.files.get(this.activity.currentIndex), true);
                // updateMenu runs after each favorite or unfavorite change and after no other
                // action.
                this.activity.updateMenu();
                break;
            case R.id.action_send:
                this.activity.shareImage((FileInfo) this.activity.files.get(this.activity.currentIndex));
                break;
            case R.id.action_delete:
                this.activity.confirmDelete(info.path);
                break;
            case R.id.action_private:
                this.activity.viewImage((FileInfo) this.activity.files.get(this.activity.currentIndex));
                break;
            case R.id.action_favorite:
                this.activity.addFavorite(info);
                this.activity.updateMenu();
                break;
            case R.id.action_info:
                this.activity.showInfo((FileInfo) this.activity.files.get(this.activity.currentIndex));
                break;
            // action_decrypt only opens the folder picker; no file is passed to it here.
            case R.id.action_decrypt:
                this.activity.pickFolder();
                break;
            case R.id.action_open:
                this.activity.openFile(((FileInfo) this.activity.files.get(this.activity.currentIndex)).path);
                break;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }
}
