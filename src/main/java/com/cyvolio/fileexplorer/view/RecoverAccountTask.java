/*
 * Starts a lock-info lookup off the UI thread with a progress dialog around it. The outcome is
 * left to RecoverCallback, which chooses between password recovery and applying a changed pattern.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;

class RecoverAccountTask extends AsyncTask<Void, Void, Object> {
    final SimpleLockPatternActivity activity;
    final Context context;

    RecoverAccountTask(SimpleLockPatternActivity simpleLockPatternActivity, Context context) {
        this.activity = simpleLockPatternActivity;
        this.context = context;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Void... objArr) {
        return recoverAccount((Void[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        // The progress text uses the same test as the callback: modify mode at stage DONE means a
        // pattern update, and anything else a load.
        if (this.activity.isModifyMode && this.activity.stage == SimpleLockPatternActivity.PatternStage.DONE) {
            this.activity.showProgress(R.string.updating_lock);
        } else {
            this.activity.showProgress(R.string.file_loading);
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        this.activity.dismissProgress();
    }

    protected Object recoverAccount(Void... param) {
        // The return value is always null; outcomes arrive only through the callback.
        LockPasswordManager.getInstance(this.context).getLockInfo(new RecoverCallback(this));
        return null;
    }
}
