/*
 * Click listener that shows the AppTagActivity's popup menu, anchored to the view given at
 * construction. The menu is stored on the activity. It is built, inflated and wired to the
 * activity's menuItemListener only while that field is null, and every later click reuses the same
 * menu.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.R;

/**
 * 打开"应用分类"页面菜单的按钮监听器.
 * 
 *  - 首次点击时创建PopupMenu，之后每次点击显示该菜单
 */
class PopupMenuOpener implements View.OnClickListener {
    
    /**
     * 打开菜单的点击事件.
     * 
     * @param view 点击事件所在视图对象
     */
    public void onClick(View view) {
        if (null == activity.popupMenu) {
            activity.popupMenu = new PopupMenu(activity.getContext(), anchorView);
            activity.popupMenu.getMenuInflater().inflate(R.menu.apptag_menu, 
                activity.popupMenu.getMenu());
            activity.popupMenu.setOnMenuItemClickListener(activity.menuItemListener);
        }
        activity.popupMenu.show();
    }

    PopupMenuOpener(AppTagActivity apptagactivity, View view) {
        super();
        activity = apptagactivity;
        anchorView = view;
    }

    final View anchorView;
    final AppTagActivity activity;
}
