/*
 * Click listener that sends every click, whatever view fired it, to exitOrPrompt on the
 * private-folder activity it was built with.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    /**
     * 按钮的点击事件.
     * 
     * @param view 点击事件所在视图对象
     */
    public void onClick(View view) {
        activity.exitOrPrompt();
    }

    ActionClickListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

}
