/*
 * Handles the private folder's popup menu. The four sort items check themselves and set the
 * activity's sort order. Refresh and new folder go to the file browser controller. Add files and
 * change password start other screens.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileSorter2;

class ActionMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * 隐私文件夹菜单项的点击处理
     *
     *   1.排序项：选中该项并按对应方式排序
     *     
     *   2.刷新与新建文件夹交给文件浏览控制器处理，添加文件与修改密码打开对应界面
     *        
     * @param item
     * @return 是否已处理
     */
    public boolean onMenuItemClick(MenuItem item) {
        // Starts true, so every item except refresh and new folder reports handled, including ids
        // that match no case.
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.sort_name:
            item.setChecked(true);
            activity.setSortOrder(FileSorter2.SortType.name);
            break;

        case R.id.sort_date:
            item.setChecked(true);
            activity.setSortOrder(FileSorter2.SortType.time);
            break;

        case R.id.sort_size:
            item.setChecked(true);
            activity.setSortOrder(FileSorter2.SortType.size);
            break;

        case R.id.sort_type:
            item.setChecked(true);
            activity.setSortOrder(FileSorter2.SortType.type);
            break;

        // There is no break here, so refresh falls through to new folder and both go to the
        // controller, whose answer becomes the return value.
        case R.id.refresh:

        case R.id.new_folder:
            handled = activity.fileBrowserController.handleMenuItem(item);
            break;

        case R.id.add_files:
            // Opens the file browser in pick mode on device index 1 with volume selection on. The
            // chosen result comes back to the activity's onActivityResult with request code 101.
            Intent intent = new Intent(activity, FileViewActivity.class);
            intent.setAction("android.intent.action.PICK");
            intent.putExtra("device_index", 1);
            intent.putExtra("select_volume", true);
            activity.startActivityForResult(intent, 101);
            break;

        case R.id.reset_password:

            Intent forgot = new Intent(activity,
                SimpleLockPatternActivity.class);
            // 标记当前处理逻辑为[修改密码]
            forgot.putExtra("action_type",
                "SimpleLockPatternActivity.CHANGE_PATTERN");
            activity.startActivity(forgot);
            break;

        default:
            break;
        }
        return handled;
    }

    ActionMenuItemListener(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;
    
}
