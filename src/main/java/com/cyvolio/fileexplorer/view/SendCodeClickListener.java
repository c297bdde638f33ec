/*
 * Click listener that marks a verification as pending, shows the sending-code progress and asks
 * LockPasswordManager to send a code.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;

class SendCodeClickListener implements View.OnClickListener {
    final FindLockPasswordActivity activity;

    SendCodeClickListener(FindLockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set first so that VerifyCodeClickListener accepts input once a code has been requested.
        activity.verifyPending = true;
        activity.showProgress(R.string.sending_code);
        LockPasswordManager.getInstance(activity).sendCode();
    }
}
