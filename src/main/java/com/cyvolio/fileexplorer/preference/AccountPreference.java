/*
 * A dialog preference that edits a username and password stored in the default shared preferences.
 * The constructor loads both values, and onBindDialogView copies them into the two text fields
 * when the dialog view is built. showDialog then hands the positive button to a SaveClickListener,
 * which checks, stores and reports the entry. handleDialogResult(false) either reports an already
 * stored account to the listener or opens the dialog, so setListener must be called before either
 * path runs.
 */
package com.cyvolio.fileexplorer.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

public class AccountPreference extends DialogPreference {
    private static final String PASSWORD_KEY = "password";
    private static final String USERNAME_KEY = "username";
    /**
     * Starts true and is overwritten by handleDialogResult; it is passed as the first flag to the
     * listener, both here and by SaveClickListener.
     */
    boolean accepted = true;
    EditText passwordView;
    SharedPreferences preferences;
    String password;
    AccountResultListener listener;
    EditText usernameView;
    String username;

    public interface AccountResultListener {
        void onAccountResult(boolean paramBoolean1, boolean paramBoolean2);
    }

    public AccountPreference(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setDialogLayoutResource(R.layout.ftp_account);
        loadAccount();
    }

    /**
     * Both keys default to the empty string, so a first run sees no account; isAccountValid later
     * reads the preferences again rather than these fields.
     */
    private void loadAccount() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
    }

    /**
     * With true only the flag is recorded and nothing else happens.
     */
    public void handleDialogResult(boolean paramBoolean) {
        accepted = paramBoolean;
        if (!paramBoolean) {
            // A stored account is reported directly; otherwise the dialog is opened.
            if (isAccountValid()) {
                listener.onAccountResult(accepted, true);
                return;
            }
            // DialogPreference.onClick shows the dialog through showDialog, where the save handler
            // is attached.
            super.onClick();
            return;
        }
    }

    public void setListener(AccountResultListener paramAccountResultListener) {
        listener = paramAccountResultListener;
    }

    @Override
    protected View onCreateDialogView() {
        return super.onCreateDialogView();
    }

    @Override
    protected void onBindDialogView(View paramView) {
        super.onBindDialogView(paramView);
        // The views are kept in fields because SaveClickListener reads their text when the
        // positive button is tapped.
        this.usernameView = ((EditText)paramView.findViewById(R.id.username));
        this.usernameView.setText(this.username);
        this.passwordView = ((EditText)paramView.findViewById(R.id.password));
        this.passwordView.setText(this.password);
    }

    protected boolean needInputMethod() {
        return true;
    }

    @Override
    protected void showDialog(Bundle paramBundle) {
        // The dialog must exist before its button can be fetched, so the super call comes first.
        // The next line replaces the positive button's handler, so a tap no longer closes the
        // dialog by itself, and SaveClickListener decides whether to dismiss.
        super.showDialog(paramBundle);
        ((android.app.AlertDialog)getDialog()).getButton(-1).setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Both stored values must pass FileUtils.isNotEmpty. Values committed by SaveClickListener
     * count at once, because this reads the preferences and not the cached fields.
     */
    private boolean isAccountValid() {
        return (FileUtils.isNotEmpty(this.preferences.getString("username", ""))) && (FileUtils.isNotEmpty(this.preferences.getString("password", "")));
    }
}
