/*
 * Callback for LockPasswordManager's lock lookup that records the outcome on the task's activity.
 * pickerActive becomes true only when no password exists. It becomes false when a password is
 * received or the lookup fails.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.encryption.LockPasswordManager;

class ScanListener implements LockPasswordManager.LockInfoCallback {

    /**
     * 获得了锁屏密码
     */
    @Override
    public void onPasswordReceived(String password) {
    	
        task.activity.pickerActive = false;
    }

    /**
     * 没有锁屏密码
     * 
     */
    @Override
    public void onNoPassword() {
    	
        task.activity.pickerActive = true;
    }

    /**
     * 获取失败
     * 
     */
    @Override
    public void onFailure() {
    	
        task.activity.pickerActive = false;
    }

    ScanListener(ScanTask scantask) {
        super();
        task = scantask;
    }

    final ScanTask task;
   
}
