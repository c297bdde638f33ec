/*
 * Click listener that finishes the InnerWebActivity it was built with on any click, without
 * looking at which view was clicked.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

/**
 * 关闭按钮的点击监听器.
 * 
 *  - 关闭InnerWebActivity
 */
class CloseActivityListener implements View.OnClickListener {

    /**
     * 点击关闭按钮时的回调.
     * 
     * @param view 点击事件所在视图对象
     */
    public void onClick(View view) {
        activity.finish();
    }

    CloseActivityListener(InnerWebActivity activity) {
        super();
        this.activity = activity;
    }

    final InnerWebActivity activity;
   
}
