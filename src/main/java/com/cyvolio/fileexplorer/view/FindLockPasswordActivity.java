/*
 * Drives the forgotten-lock-password flow. It requests lock info so the recovery email can be
 * shown and wires the send and verify buttons to listener objects. When a code is verified
 * successfully, it opens SimpleLockPatternActivity in reset mode and closes. Replies arrive as
 * EventBus events on the main thread, so the activity registers in onCreate and unregisters in
 * onDestroy. A loading dialog is shown while verifying and is hidden whenever a reset reply
 * arrives.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;
import com.cyvolio.fileexplorer.encryption.LockResult;
import com.cyvolio.fileexplorer.encryption.ResetLockResult;
import com.cyvolio.fileexplorer.widget.LoadingDialog;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import de.greenrobot.event.EventBus;

public class FindLockPasswordActivity extends BaseActivity{
	
	private TextView emailHintView;
	private Button sendCodeButton;
	EditText inputCodeView;
	private Button verifyCodeButton;

	String sentCode;
	boolean verifyPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration comes before requestLockInfo below, so the reply event has a subscriber
		// when it is posted.
		EventBus.getDefault().register(this);

		initToolBar();
		initViews();

		LockPasswordManager.getInstance(this).requestLockInfo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.find_lock_password;
	}

	private void initToolBar() {
		ToolActionBar toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setTitle(getTitle());
		toolBar.setHomeClick(new FindPasswordCloseListener(this));
	}
	
	private void initViews(){
		emailHintView = (TextView) findViewById(R.id.send_code_to_email);
		sendCodeButton = (Button) findViewById(R.id.send_code);
		inputCodeView = (EditText) findViewById(R.id.input_code);
		verifyCodeButton = (Button) findViewById(R.id.verify_code);
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
		verifyCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
	}
	
	public void onEventMainThread(LockResult result){
		// Only a LockResult with code 298 updates the hint, and only when it carries a non-empty
		// email. The email is appended after the localized prompt.
		if(result.code == 298){
			if(!TextUtils.isEmpty(result.mail)){
				emailHintView.setText(getString(R.string.send_code_to_email) + " " + result.mail);
			}
		}
	}
	
	/**
	 * Status 298 with method_sendCode shows a toast. With method_verifyCode it opens the pattern
	 * screen with sentCode and finishes. Status 5 shows a try-later toast for either method. Any
	 * other status shows an error toast only for verification replies.
	 */
	public void onEventMainThread(ResetLockResult result){
		if(result.status == 298){
			if("method_sendCode".equals(result.method)){
				Toast.makeText(this, R.string.send_code_success, Toast.LENGTH_SHORT).show();
			}
			if("method_verifyCode".equals(result.method)){
				Intent intent = new Intent(FindLockPasswordActivity.this, SimpleLockPatternActivity.class);
				intent.putExtra("action_type", "SimpleLockPatternActivity.RESETE_PATTERN");
				intent.putExtra("extra_code", sentCode);
				// Must run before finish(), because dismissProgress does nothing once the activity
				// is finishing.
				dismissProgress();
				startActivity(intent);
				finish();
			}
		}else if(result.status == 5) {
			Toast.makeText(this, R.string.try_later_tip, Toast.LENGTH_LONG).show();
		}else{
			if("method_verifyCode".equals(result.method)) {
				Toast.makeText(this, R.string.input_code_err, Toast.LENGTH_LONG).show();
			}
		}
		// Runs for every reply, including send-code replies that never opened a dialog here.
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	void showProgress(int msgId) {
		// Skipped while finishing so no dialog is attached to a closing window.
		if(!isFinishing()) {
			LoadingDialog.showLoading(FindLockPasswordActivity.this, msgId);
		}
	}
	
	private void dismissProgress() {
		if(!isFinishing()) {
			LoadingDialog.dismissLoading();
		}
	}
	
	void verifyCode(String code){
		// An empty code shows a prompt to send a code first, and neither the progress dialog nor
		// the request happens.
		if(TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.click_send_code_first, Toast.LENGTH_LONG).show();
			return;
		}
		showProgress(R.string.verifying_code);
		LockPasswordManager.getInstance(this).verifyCode(code);
	}
	
}
