/*
 * Click listener that opens FileViewActivity in pick mode on device index 1 with volume selection
 * on. The chosen result returns to the private-folder activity under request code 104, which is
 * distinct from the 101 used by the add-files menu item.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.View;

class PickVolumeClickListener implements View.OnClickListener {

    PickVolumeClickListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;

    public void onClick(View v) {
        // 打开文件浏览界面，选择存储卷中的文件
        Intent intent = new Intent(activity, FileViewActivity.class);
        intent.setAction("android.intent.action.PICK");
        intent.putExtra("device_index", 1);
        intent.putExtra("select_volume", true);
        activity.startActivityForResult(intent, 104);
    }

}
