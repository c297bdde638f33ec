/*
 * Save handler for the lock email screen. It validates the typed address, requires a network
 * connection, and then creates the lock from the stored pattern and the email.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;
import com.cyvolio.fileexplorer.storage.EmailValidator;
import com.cyvolio.fileexplorer.storage.NetworkUtils;

class SaveLockEmailListener implements View.OnClickListener {
    final SetLockEmailActivity activity;

    SaveLockEmailListener(SetLockEmailActivity setLockEmailActivity) {
        this.activity = setLockEmailActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View param) {
        char[] mPassword;
        String email = this.activity.emailInput.getText().toString();
        // An invalid address shows a short error toast. A valid address with no network shows a
        // long toast and stops.
        if (EmailValidator.isValidEmail(email)) {
            if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                Toast.makeText(this.activity, (int) R.string.no_network_tip, 1).show();
                return;
            }
            mPassword = haibison.android.lockpattern.b.b_2.b_3.b(this.activity);
            // When b_3.b returns null, nothing is sent and no message is shown.
            if (mPassword != null) {
                LockPasswordManager.getInstance(this.activity).createLock(new String(mPassword), email);
                return;
            }
            return;
        }
        Toast.makeText(this.activity, (int) R.string.input_lock_email_err, 0).show();
    }
}
