/*
 * Click listener for the recent entry. It reports a StartModuleEvent named recent, then starts
 * AppTagActivity's recent view from the fragment's activity with the value 18.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.StartModuleEvent;

/**
 * 本地页面的"最近使用"文件分类入口点击监听器.
 * 
 *  - 开启应用分类页面
 */
class RecentTagClickListener implements View.OnClickListener {

    /**
     * 点击时的回调方法.
     * 
     * @param v 点击事件所在视图对象
     */
    public void onClick(View v) {
        Analytics.report(new StartModuleEvent("recent"));
        AppTagActivity.startRecent(owner.activity, 18);
    }

    RecentTagClickListener(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    final NavigationFragment owner;

}
