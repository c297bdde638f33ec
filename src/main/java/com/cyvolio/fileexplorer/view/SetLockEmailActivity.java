/*
 * Collects a lock email and closes with RESULT_OK once a ResetLockResult event reports success for
 * method_createLock. The result is preset to RESULT_CANCELED, so leaving any other way reports
 * cancel. Events arrive through the EventBus registration made in onCreate and removed in
 * onDestroy; SaveLockEmailListener handles the button.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.ResetLockResult;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ConfirmEmailEvent;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import de.greenrobot.event.EventBus;

public class SetLockEmailActivity extends BaseActivity {
    private Intent resultIntent;
    private Button okButton;
    EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultIntent = new Intent();
        // Set before any UI exists, so an early exit reports cancel; the same Intent is reused for
        // the OK result.
        setResult(RESULT_CANCELED, resultIntent);
        EventBus.getDefault().register(this);
        setupToolBar();
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_lock_email;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupToolBar() {
        ToolActionBar toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
        toolBar.setTitle(getTitle());
        toolBar.setHomeClick(new FinishOnClickListener(this));
    }

    private void setupViews() {
        emailInput = (EditText)findViewById(R.id.input_email);
        okButton = (Button)findViewById(R.id.ok_email);
        okButton.setOnClickListener(new SaveLockEmailListener(this));
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread on the main thread. Only status 298
     * together with method_createLock counts as success; any other event, including one for a
     * different method, shows the failure toast and keeps the screen open.
     */
    public void onEventMainThread(ResetLockResult event) {
        if (event.status == 298
                && "method_createLock".equals(event.method)) {
            reportLockCreated();
            Toast.makeText(this, R.string.input_lock_email_success, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Toast.makeText(this, R.string.input_lock_email_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void reportLockCreated() {
        Analytics.report(new ConfirmEmailEvent());
    }
}
