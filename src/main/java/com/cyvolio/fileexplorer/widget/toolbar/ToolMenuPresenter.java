/*
 * The contract between a MenuBuilder and anything that shows its items: setup, building and
 * refreshing the view, marking overflow items, and handling close events.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.view.ViewGroup;

public interface ToolMenuPresenter {

    int getId();
    void initForMenu(Context context, MenuBuilder menu);
    ToolMenuView createMenuView(ViewGroup root);
    void updateMenuView(boolean cleared);
    boolean flagOverflowItems();
    void setCallback(ToolMenuPresenter.PresenterCallback cb);
    void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

    interface PresenterCallback {
        void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    }

}
