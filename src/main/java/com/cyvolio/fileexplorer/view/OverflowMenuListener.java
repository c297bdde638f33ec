/*
 * Handles the navigation fragment's overflow menu. One item reports an analytics event and
 * switches the activity to tab 3. Another opens the feedback screen after turning off audio
 * feedback in the Umeng agent. The third opens the app market.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.umeng.fb.FeedbackAgent;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.StartModuleEvent;

/**
 * 更多菜单的点击监听器.
 * 
 * 根据菜单项发送统计事件,
 * 并开启对应的功能模块.
 *
 */
class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * 点击项目后的回调方法.
     * 
     * @param item 点击的项目对象
     * @return 始终返回true
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ftp:
                Analytics.report(new StartModuleEvent("remote_manager"));
                owner.activity.switchTab(3);
                break;
                
            case R.id.feedback:
                // The agent is created only to call closeAudioFeedback before the feedback screen
                // starts.
                FeedbackAgent agent = new FeedbackAgent(owner.getContext());
                agent.closeAudioFeedback();
                Intent intent = new Intent(owner.getContext(), FeedbackActivity.class);
                owner.getContext().startActivity(intent);
                break;
    
            case R.id.comment:
                owner.openMarket();
                break;
                
        }
        // Returns true even for ids with no case, so the popup treats every click as consumed.
        return true;
    }

    OverflowMenuListener(NavigationFragment navigationFragment) {
        super();
        owner = navigationFragment;
    }

    final NavigationFragment owner;

}
