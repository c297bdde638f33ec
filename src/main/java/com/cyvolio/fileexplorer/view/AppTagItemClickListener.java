/*
 * Click listener for the category list. It looks up the clicked row in the fragment's category
 * adapter and asks the activity to open tab 1 for that entry's category.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.fileexplorer.model.FileCategoryHelper;

/**
 * 分类列表项的点击监听器.
 * 
 *  - 切换到对应页面
 */
class AppTagItemClickListener implements
    android.widget.AdapterView.OnItemClickListener {

    /**
     * 列表项被点击触发的回调方法.
     * 
     * @param adapterview 点击事件所在的父视图
     * @param view        点击事件所在的选项视图
     * @param position    点击的选项所处的位置
     * @param id          点击的选项所处的ID
     */
    public void onItemClick(AdapterView<?> adapterview, View view,
                int position, long id) {
        // The adapter item is cast to FileListEntry. A null item leaves the current tab unchanged.
        FileCategoryHelper.FileListEntry fileListEntry = (FileCategoryHelper.FileListEntry)owner.categoryAdapter.getItem(position);
        if (null != fileListEntry) {
            owner.activity.openTab(1, fileListEntry.category);
        }
    }

    AppTagItemClickListener(NavigationFragment fragment) {
        super();
        owner = fragment;
    }

    final NavigationFragment owner;
   
}
