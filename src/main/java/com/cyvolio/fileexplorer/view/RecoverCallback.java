/*
 * Handles the three outcomes of a lock-info lookup for the lock-pattern screen. Each method first
 * checks whether the activity is in modify mode at stage DONE. If so, the drawn pattern is treated
 * as a replacement; otherwise the call belongs to password recovery.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;

class RecoverCallback implements LockPasswordManager.LockInfoCallback {
    final RecoverAccountTask task;

    RecoverCallback(RecoverAccountTask recoverAccountTask) {
        this.task = recoverAccountTask;
    }

    @Override // com.cyvolio.fileexplorer.encryption.LockPasswordManager.LockInfoCallback
    public void onPasswordReceived(String password) {
        Intent intent;
        // Recovery path: a stored password opens FindLockPasswordActivity and closes this screen.
        if (!this.task.activity.isModifyMode || this.task.activity.stage != SimpleLockPatternActivity.PatternStage.DONE) {
            intent = new Intent(this.task.context, FindLockPasswordActivity.class);
            this.task.activity.startActivity(intent);
            this.task.activity.finish();
            return;
        }
        char[] newPassword = this.task.activity.getIntent().getCharArrayExtra("SimpleLockPatternActivity.PATTERN");
        char[] oldPassword = haibison.android.lockpattern.b.b_2.b_3.b(this.task.context);
        // Both values are required. If either is null, nothing is sent and no message is shown.
        // The stored (old) pattern is passed first, the newly drawn one second.
        if (newPassword != null && oldPassword != null) {
            LockPasswordManager.getInstance(this.task.context).updateLock(new String(oldPassword), new String(newPassword));
        }
    }

    @Override // com.cyvolio.fileexplorer.encryption.LockPasswordManager.LockInfoCallback
    public void onNoPassword() {
        // In recovery, no stored password means only a tip is shown. In the update path, the new
        // pattern from the extra goes to b_3.a and the screen closes, without any lock-manager
        // call.
        if (!this.task.activity.isModifyMode || this.task.activity.stage != SimpleLockPatternActivity.PatternStage.DONE) {
            this.task.activity.showMessage(this.task.context, R.string.forgot_password_noemail_tip);
            return;
        }
        char[] lockPattern = (char[]) this.task.activity.getIntent().getCharArrayExtra("SimpleLockPatternActivity.PATTERN");
        // A missing pattern extra leaves the screen open with no message.
        if (lockPattern != null) {
            haibison.android.lockpattern.b.b_2.b_3.a(this.task.context, lockPattern);
            this.task.activity.finish();
        }
    }

    @Override // com.cyvolio.fileexplorer.encryption.LockPasswordManager.LockInfoCallback
    public void onFailure() {
        // The failure message names the operation that failed: sign-in for recovery, or the lock
        // update in modify mode.
        if (!this.task.activity.isModifyMode || this.task.activity.stage != SimpleLockPatternActivity.PatternStage.DONE) {
            this.task.activity.showMessage(this.task.context, R.string.signin_error);
        } else {
            this.task.activity.showMessage(this.task.context, R.string.update_lock_failed);
        }
    }
}
