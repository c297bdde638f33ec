/*
 * Multi-select action mode for the app-tag list that turns the owning activity's pull-to-refresh
 * off while the selection toolbar is open and restores it when the mode ends. It reads the
 * activity's list view and page field.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.MultiSelectActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;

class AppTagToolbarCallback extends MultiSelectActionMode {
    final AppTagActivity activity;

    AppTagToolbarCallback(AppTagActivity appTagActivity, Activity activity, Fragment fragment, FileViewInteractionHub fileViewInteractionHub, AppTagListView appTagListView, String str) {
        super(activity, fragment, fileViewInteractionHub, appTagListView, str);
        this.activity = appTagActivity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu2 menu) {
        // Disabled before the base class builds the menu, so pulling the list does not start a
        // refresh during selection.
        this.activity.listView.setPullRefreshEnable(false);
        return super.onCreateActionMode(actionMode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        // Re-enabled only when page is not 5; on that page pull-to-refresh stays off after the
        // mode closes.
        this.activity.listView.setPullRefreshEnable(this.activity.page != 5);
    }
}
