/*
 * Multi-select action-mode callback for the navigation fragment's tag list. It turns the list's
 * pull-to-refresh off while the action bar is open and back on when the bar closes. All other
 * behaviour comes from MultiSelectActionMode, which is built from the context, listener fragment,
 * interaction hub, list view and string passed to the constructor.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.app.Fragment;

import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.MultiSelectActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;

class AppTagActionCallback extends MultiSelectActionMode {

    /**
     * 创建操作栏回调方法.
     * 
     * <p>多选模式期间禁用下拉刷新.</p>
     * 
     * @param mode 操作栏
     * @param menu 菜单
     * @return 父类的处理结果
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        owner.listView.setPullRefreshEnable(false);
        return super.onCreateActionMode(mode, menu);
    }

    /**
     * 操作栏销毁方法.
     * 
     * <p>退出多选模式后重新启用下拉刷新.</p>
     * 
     * @param mode 销毁的操作栏对象
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The parent's teardown runs first, and pull-to-refresh is enabled only after it returns.
        super.onDestroyActionMode(mode);
        owner.listView.setPullRefreshEnable(true);
    }

    AppTagActionCallback(NavigationFragment fragment, Activity context,
                Fragment listener, FileViewInteractionHub interactionHub, AppTagListView listView, String s) {
        super(context, listener, interactionHub, listView, s);
        owner = fragment;
    }

    final NavigationFragment owner;

}
