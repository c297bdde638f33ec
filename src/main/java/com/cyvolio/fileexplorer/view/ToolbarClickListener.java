/*
 * Click listener that forwards only the clicked view's id to NavigationFragment.handleClick, so
 * one instance can serve several buttons.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

/**
 * 按钮点击监听器.
 * 
 *  - 把被点击按钮的ID交给NavigationFragment处理
 */
class ToolbarClickListener implements View.OnClickListener {

    /**
     * 点击时的回调方法.
     * 
     * @param view 点击事件所在视图对象
     */
    public void onClick(android.view.View view) {
        owner.handleClick(view.getId());
    }

    ToolbarClickListener(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    final NavigationFragment owner;
}
