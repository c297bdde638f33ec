/*
 * Wraps the shared multi-select action mode for a sticker panel. While selection is active, the
 * panel's pull-to-refresh is off and the activity's send sheet is hidden, and the rename and
 * private menu items are disabled.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.MultiSelectActionMode;
import com.cyvolio.fileexplorer.view.AppTagListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;

class StickerActionCallback extends MultiSelectActionMode {

    final StickerPanel panel;

    StickerActionCallback(StickerPanel panel, Activity activity, Fragment fragment,
            FileViewInteractionHub fileViewInteractionHub, AppTagListView listView, String itemPath) {
        super(activity, fragment, fileViewInteractionHub, listView, itemPath);
        this.panel = panel;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
        // The base setup runs first, so disabling these two items afterwards is what keeps them
        // greyed out.
        super.onPrepareActionMode(mode, menu);
        setItemEnabled(menu, R.id.action_rename, false);
        setItemEnabled(menu, R.id.action_private, false);
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        // The cast assumes the panel sits in a StickerActivity. Turning pull-to-refresh off keeps
        // a pull gesture from starting a scan while items are selected.
        panel.listView.setPullRefreshEnable(false);
        StickerActivity activity = (StickerActivity) panel.activity;
        activity.hideSendView();
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Pull-to-refresh comes back only after the base class has torn the mode down.
        super.onDestroyActionMode(mode);
        panel.listView.setPullRefreshEnable(true);
    }


}
