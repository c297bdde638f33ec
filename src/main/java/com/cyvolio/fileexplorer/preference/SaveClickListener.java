/*
 * Handles the positive button of the account dialog. When both fields are non-empty, it copies
 * them into the owner's fields, commits them to shared preferences, reports success to the owner's
 * listener and dismisses the dialog. Otherwise it shows a toast and leaves the dialog open for
 * correction.
 */
package com.cyvolio.fileexplorer.preference;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileUtils;

class SaveClickListener implements View.OnClickListener {
    final AccountPreference owner;

    SaveClickListener(AccountPreference paramFtpPreference) {
        owner = paramFtpPreference;
    }

    @Override
    public void onClick(View paramView) {
        String user = owner.usernameView.getText().toString();
        String str = owner.passwordView.getText().toString();
        if ((FileUtils.isNotEmpty(user)) && (FileUtils.isNotEmpty(str))) {
            owner.username = user;
            owner.password = str;
            SharedPreferences.Editor editor = owner.preferences.edit();
            editor.putString("username", owner.username);
            editor.putString("password", owner.password);
            // commit writes before returning, so the stored account is in place before the
            // listener is told.
            editor.commit();
            owner.listener.onAccountResult(owner.accepted, true);
            owner.getDialog().dismiss();
            return;
        }
        // A duration of 0 is Toast.LENGTH_SHORT; the dialog stays open because it is not dismissed
        // on this path.
        Toast.makeText(owner.getContext(), R.string.ftp_invalid_username_or_password, 0).show();
       return;
    }
}
