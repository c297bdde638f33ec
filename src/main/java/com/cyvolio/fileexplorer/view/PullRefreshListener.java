/*
 * Pull listener for the navigation fragment's RefreshListView. A refresh reloads tags and starts a
 * scan, and load-more does nothing. The lock check opens either the app's own pattern lock or the
 * system lock-info request.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.View;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.RefreshListView;

/**
 * 列表的下拉监听器.
 * 
 *  - 刷新时开始后台加载，下拉到底时进入隐私文件夹的解锁流程
 */
class PullRefreshListener implements RefreshListView.RefreshListener {

    /**
     * 刷新时的回调函数：开始后台加载并进入媒体扫描状态.
     */
    @Override
    public void onRefresh() {
        owner.refreshTags();
        // Passes true here, whereas ViewMessageHandler calls the same method with false.
        owner.startScan(true);
    }

    /**
     * 不做处理.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 进入隐私文件夹.
     * 
     * <p>步骤：</p>
     * <p>1.隐藏顶部提示信息</p>
     * <p>2.使用应用自带手势锁时：已设置手势则打开解锁界面，否则提示设置密码</p>
     * <p>3.否则取消正在运行的任务，通过LockPasswordManager请求锁屏信息</p>
     * 
     */
    @Override
    public void checkLockPattern() {

        // The top toast is hidden before any lock flow starts. A layout without this view is
        // skipped.
        ToastTextView textView = (ToastTextView) owner.rootView.findViewById(R.id.top_toast);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        
        try {
            if (FileExplorerApplication.getInstance().useSimpleLockPattern()) {
                if (LockPasswordUtils.hasLockPattern(owner.activity)) {
                    Intent i = new Intent(owner.activity, SimpleLockPatternActivity.class);
                    // The result comes back to the fragment's onActivityResult with request code
                    // 92.
                    owner.startActivityForResult(i, 92);
                } else {
                    LockPasswordUtils.showSetPasswordDialog(owner.activity);
                }
            } else {
                // An earlier lock-info task held by the application is cancelled, with
                // interruption allowed, before the manager is asked again.
                if (FileExplorerApplication.getInstance().getLockInfoTask() != null) {
                    FileExplorerApplication.getInstance().getLockInfoTask().cancel(true);
                }
                LockPasswordManager manager = LockPasswordManager.getInstance(owner.activity);
                manager.requestLockInfo();
            }   
        } catch (Exception e){
            Logger2.warn("Encryption", "Cannot use gesture function, mi sdk version is not correct!");
            e.printStackTrace();
        }
    }

    PullRefreshListener(NavigationFragment navigationFragment) {
        super();
        owner = navigationFragment;
    }

    final NavigationFragment owner;
}
