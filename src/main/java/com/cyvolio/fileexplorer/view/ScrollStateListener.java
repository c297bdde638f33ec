package com.cyvolio.fileexplorer.view;

import android.widget.AbsListView;

import com.cyvolio.fileexplorer.model.FileIconHelper;

/**
 * 列表的滚动监听器.
 * 
 *  - 根据滚动状态控制图标加载
 */
class ScrollStateListener implements android.widget.AbsListView.OnScrollListener {

    /**
     * 列表滚动时的回调函数，不做处理.
     * 
     * @param absListView 滚动事件所在的父视图
     * @param i           第一个可见项的位置
     * @param j           可见项的数量
     * @param k           列表项的总数量
     */
    public void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    /**
     * 列表滚动状态发生变化时的回调函数.
     * 
     * @param absListView 滚动事件所在的列表
     * @param state       滚动状态，{@code SCROLL_STATE_FLING(2)}
     *                    或其他状态
     */
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Icon loads pause only while the state is FLING. Idle and touch scrolling both resume them.
        if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == state) {
            FileIconHelper.getInstance(owner.activity).pauseLoads();
        } else {
            FileIconHelper.getInstance(owner.activity).resumeLoads();
        }
    }

    ScrollStateListener(NavigationFragment navigationFragment) {
        super();
        owner = navigationFragment;
    }

    final NavigationFragment owner;
}
