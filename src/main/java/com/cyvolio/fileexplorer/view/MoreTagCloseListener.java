/*
 * Click listener that finishes the MoreAppTagActivity it was built with on any click, whatever
 * view fired it.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class MoreTagCloseListener implements View.OnClickListener {

    /**
     * 点击后关闭MoreAppTagActivity.
     * 
     * @param view 点击事件所在视图对象
     */
    public void onClick(View view) {
        activity.finish();
    }

    MoreTagCloseListener(MoreAppTagActivity more) {
        super();
        activity = more;
    }

    final MoreAppTagActivity activity;
}
