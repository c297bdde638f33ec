/*
 * Click listener that checks the typed verification code, but only once a code has been requested.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;

class VerifyCodeClickListener implements View.OnClickListener {
    final FindLockPasswordActivity activity;

    VerifyCodeClickListener(FindLockPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a pending request it shows the input error toast and verifies nothing.
        if (! activity.verifyPending) {
            Toast.makeText(activity, R.string.input_code_err, Toast.LENGTH_LONG).show();
            return;
        }
        // The typed text is kept in sentCode and then passed to verifyCode.
        activity.sentCode = activity.inputCodeView.getText().toString();
        activity.verifyCode(activity.sentCode);
    }
}
