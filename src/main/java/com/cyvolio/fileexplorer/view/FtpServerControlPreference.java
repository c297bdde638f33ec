/*
 * Wires the two settings. The port preference reports its changes back to this activity, which
 * copies each new value into the summary. The account preference calls onAccountResult when its
 * dialog ends. onCreate fills both summaries from the default shared preferences at the start.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FTPServerService;
import com.cyvolio.fileexplorer.preference.AccountPreference;

/**
 * The FTP server settings (R.xml.ftp_preferences): port and account, read by FTPServerService at
 * its next start. The summaries show the values in force.
 */
public class FtpServerControlPreference extends PreferenceActivity
        implements AccountPreference.AccountResultListener, Preference.OnPreferenceChangeListener {
    private Preference portPreference;
    private AccountPreference accountPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ftp_preferences);
        portPreference = findPreference(FTPServerService.PORT_KEY);
        portPreference.setOnPreferenceChangeListener(this);
        accountPreference = (AccountPreference) findPreference("account");
        accountPreference.setListener(this);
        // The port is stored as a string, so the default port is turned into text for the
        // fallback.
        portPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(FTPServerService.PORT_KEY, String.valueOf(FTPServerService.DEFAULT_PORT)));
        // Reuses the result callback only to set the account summary; its arguments are never
        // read.
        onAccountResult(true, true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(String.valueOf(newValue));
        // Returning true lets the preference store the new value.
        return true;
    }

    @Override
    public void onAccountResult(boolean accepted, boolean saved) {
        // The username is read back from storage, so both arguments are ignored and the summary
        // shows whatever was saved. An empty or missing username shows the anonymous text instead.
        String username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
        accountPreference.setSummary(username.length() > 0 ? username : getString(R.string.ftp_account_anonymous));
    }
}
