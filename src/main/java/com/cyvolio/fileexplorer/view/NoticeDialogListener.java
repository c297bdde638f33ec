/*
 * Button handler for a rating prompt that records the user's choice in the fragment's shared
 * preferences. It uses commit, so each write is finished before the market opens or the handler
 * returns.
 */
package com.cyvolio.fileexplorer.view;

import android.content.DialogInterface;

/**
 * 评分提示框的按钮点击监听器.
 * 
 *  确定按钮去评分，取消按钮记录本次提示时间
 */
class NoticeDialogListener implements DialogInterface.OnClickListener {

    /**
     * @param dialog
     * @param which
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE: // 点击去评分
            owner.prefs.edit().putBoolean("key_never_show", true).commit();
            owner.openMarket();
            break;

        case DialogInterface.BUTTON_NEGATIVE: // 点击下次再说
            if (owner.checkBox.isChecked()) {
                owner.prefs.edit().putBoolean("key_never_show", true).commit();
            }
            // The negative button always stores the current time, whether or not never-show was
            // also set. Any other button changes nothing.
            owner.prefs.edit().putLong("key_enter_time", System.currentTimeMillis()).commit();
            break;

        default:
            break;
        }
    }

    NoticeDialogListener(NavigationFragment navigationFragment) {
        super();
        owner = navigationFragment;
    }

    final NavigationFragment owner;

}
