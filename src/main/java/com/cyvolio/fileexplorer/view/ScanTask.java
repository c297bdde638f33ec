/*
 * Background task that clears the activity's emailPromptPending flag and asks LockPasswordManager
 * for lock info through a ScanListener. onPostExecute sets the flag back to true.
 */
package com.cyvolio.fileexplorer.view;

import android.os.AsyncTask;

import com.cyvolio.fileexplorer.encryption.LockPasswordManager;

/**
 * 程序后台任务[加载锁屏信息]
 *<ul>
 *  <li>1.开始时清除完成标记</li>
 *  <li>2.通过LockPasswordManager获取锁的信息，完成后设置完成标记</li>
 *</ul>
 */
class ScanTask extends AsyncTask<Void, Void, Object> {

    @Override
    protected Object doInBackground(Void... params) {
        return scanInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The flag is set true once doInBackground returns, whatever the listener has reported.
        activity.emailPromptPending = true;
    }

    protected Object scanInBackground(Void... params) {
    	activity.emailPromptPending = false;
        LockPasswordManager.getInstance(activity.context).getLockInfo(
                new ScanListener(ScanTask.this));
        return null;
    }
    
    ScanTask(PrivateFolderActivity activity) {
        super();
        this.activity = activity;
    }

    final PrivateFolderActivity activity;
   
}
