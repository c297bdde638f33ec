/*
 * Drives a lock-pattern screen in two modes: creating a pattern, or comparing a drawn pattern
 * against a stored one. The outcome goes either back to the caller as an activity result or on to
 * PrivateFolderActivity. onCreate reads ACTION_TYPE and ACTION_3RD from the intent to choose
 * patternMode. When that choice needs lock info from the server, it shows a loading dialog,
 * requests the info through LockPasswordManager and resumes in the EventBus handlers, which build
 * the toolbar and views through onVerifyResult. onPatternDetected starts the background checks and
 * keeps the running one in verifyTask. patternMode, stage, retryCount, action3rd and resultIntent
 * are shared by the listeners, the tasks and the finishing methods.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;
import com.cyvolio.fileexplorer.encryption.LockResult;
import com.cyvolio.fileexplorer.encryption.ResetLockResult;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.InputPasswordEvent;
import com.cyvolio.fileexplorer.stats.event.SetPasswordEvent;
import com.cyvolio.fileexplorer.widget.LoadingDialog;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import haibison.android.lockpattern.b.b_2;
import haibison.android.lockpattern.b.j;
import haibison.android.lockpattern.b.m;
import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

public class SimpleLockPatternActivity extends BaseActivity {
	public static final String APP_ID = "app_id";
	public static final String SHOU_LEI_SOURCE = "shou_lei";
	public static final String LOCKPATTERN_PREFIX = "com.cyvolio.fileexplorer.lockpattern";
	/**
	 * Extra that chooses what follows a successful check: ACTION_OPEN_PRIVATE_FOLDER,
	 * ACTION_ENCRYPT or ACTION_ADD_TO_PRIVATE.
	 */
	public static final String ACTION_3RD = "action_3rd";
	public static final String ACTION_ENCRYPT = "action_encrypt";
	/**
	 * String list extra that is handed on as it is to PrivateFolderActivity.
	 */
	public static final String EXTRA_ENCRYPT_PATHS = "extra_encrypt_paths";

	/**
	 * Open the private folder.
	 */
	public static final String ACTION_OPEN_PRIVATE_FOLDER = "action_open_private_folder";
	/**
	 * add to private folder
	 */
	public static final String ACTION_ADD_TO_PRIVATE = "action_add_to_private";

	/**
	 * Extra naming the requested mode; onCreate acts on MODE_CHANGE_PATTERN and
	 * MODE_RESET_PATTERN, and with no value the mode follows whether a pattern is stored.
	 */
	public static final String ACTION_TYPE = "action_type";

	/**
	 * Only MODE_CREATE_PATTERN and MODE_COMPARE_PATTERN are ever assigned to patternMode; the
	 * change and reset values arrive as ACTION_TYPE and are mapped in onCreate.
	 */
	public static final String MODE_CREATE_PATTERN = "SimpleLockPatternActivity.CREATE_PATTERN";
	public static final String MODE_COMPARE_PATTERN = "SimpleLockPatternActivity.COMPARE_PATTERN";
	public static final String MODE_CHANGE_PATTERN = "SimpleLockPatternActivity.CHANGE_PATTERN";
	public static final String MODE_RESET_PATTERN = "SimpleLockPatternActivity.RESETE_PATTERN";

	/**
	 * The extra key for input/output pattern.
	 * <p>
	 * Value is {@value}.
	 * </p>
	 */
	public static final String EXTRA_PATTERN = "SimpleLockPatternActivity.PATTERN";
	/**
	 * The extra key for output pattern retry count (int).
	 * <p>
	 * Value is {@value}.
	 * </p>
	 */
	public static final String EXTRA_RETRY_COUNT = "SimpleLockPatternActivity.RETRY_COUNT";

	public final static String EXTRA_CODE = "extra_code";

	/**
	 * Request code used when the menu starts this activity again in MODE_CHANGE_PATTERN.
	 */
	public final static int REQUEST_CODE = 2;

	private static final String TAG = "SimpleLockPatternActivity";

	/**
	 * Delay after a wrong or too-short drawing before the follow-up call on the pattern view runs.
	 */
	private static final long DELAY_MS = 1000;
	/**
	 * With the limit 5, the fifth failed comparison finishes the screen with RESULT_CANCELED and
	 * EXTRA_RETRY_COUNT 5.
	 */
	private static final int MAX_RETRY_COUNT = 5;
	/**
	 * The minimum number of dots to create an pattern.
	 */
	private static final int MIN_PATTERN_SIZE = 4;

	/**
	 * CONTINUE while the first drawing is made, DONE after the confirm button asks for the redraw;
	 * bindViews sets it only in create mode.
	 */
	PatternStage stage;

	enum PatternStage {
		CONTINUE, DONE
	}

	/**
	 * The same Intent is given to every setResult call, so extras put in later travel with
	 * whichever result code is set last.
	 */
	Intent resultIntent;
	haibison.android.lockpattern.b.c_2 lockPatternHelper;
	/**
	 * Kept so the back key in compare mode and onDestroy can cancel the running check.
	 */
	private j<Void, Void, Object> verifyTask;
	private View progressView;
	private String action3rd;
	String patternMode;

	/**
	 * Failed comparisons so far in this activity instance.
	 */
	int retryCount = 0;

	PopupMenu moreMenu;
	TextView infoText;
	LockPatternView patternView;
	View footerView;
	Button cancelButton;
	Button confirmButton;
	View moreButton;

	/**
	 * Set for MODE_CHANGE_PATTERN: the old pattern is compared first, and finishWithPattern then
	 * posts CreatePatternModeRunnable instead of finishing.
	 */
	boolean isModifyMode = false;
	boolean resettingPattern = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A zero result stops startup with a RuntimeException; otherwise the style is applied to
		// the theme before super.onCreate runs.
		final int themeRes = m.a(
				this,
				R.attr.alp_42447968_theme_resources);
		if (themeRes == 0)
			throw new RuntimeException(
					"Please provide theme resource via attribute `alp_42447968_theme_resources`. For example: <item name=\"alp_42447968_theme_resources\">@style/Alp_42447968.ThemeResources.Light</item>");
		getTheme().applyStyle(themeRes, true);

		super.onCreate(savedInstanceState);

		// The result defaults to RESULT_CANCELED, so an exit that never sets one, such as the
		// toolbar home button, reports cancel.
		resultIntent = new Intent();
		setResult(RESULT_CANCELED, resultIntent);
		// Lets the two onEventMainThread handlers receive LockResult and ResetLockResult;
		// onDestroy unregisters.
		de.greenrobot.event.EventBus.getDefault().register(this);

		String action = getIntent().getStringExtra(ACTION_TYPE);

		action3rd = getIntent().getStringExtra(ACTION_3RD);
		// For open or encrypt with a stored pattern, the screen goes straight to compare mode
		// through onVerifyResult(true). Without a stored pattern, the lock info is fetched and
		// onEventMainThread(LockResult) chooses the mode.
		if (isPrivateFolderAction()) {
			if (!TextUtils.isEmpty(action3rd)) {
				// 判断本地是否有pattern ，有则不请求lockinfo
				if (LockPasswordUtils.hasLockPattern((Context) this)) {
					if (ACTION_OPEN_PRIVATE_FOLDER.equals(action3rd) || ACTION_ENCRYPT.equals(action3rd)) {
						onVerifyResult(true);
					}
				} else {
					showProgress(R.string.loading);
					LockPasswordManager.getInstance(this).requestLockInfo();
				}

			}
		} else {
			// A non-empty ACTION_TYPE takes precedence over ACTION_3RD on this branch.
			if (!TextUtils.isEmpty(action)) {
				if (MODE_CHANGE_PATTERN.equals(action)) {
					patternMode = MODE_COMPARE_PATTERN;
					isModifyMode = true;
				} else if (MODE_RESET_PATTERN.equals(action)) {
					resettingPattern = true;
					//reset lockpattern should go to the lockpattet set process
					patternMode = MODE_CREATE_PATTERN;
				}
			} else {
				// Adding to the private folder: once lock info is synced, the stored pattern
				// decides between compare mode and create mode (with a toast). Otherwise any
				// running lock-info task is cancelled and a fresh request is made, leaving the
				// views to the event handler.
				if (ACTION_ADD_TO_PRIVATE.equals(action3rd)) {
					if (FileExplorerApplication.getInstance().isLockInfoSynced())
						if (LockPasswordUtils.hasLockPattern((Context) this)) {
							onVerifyResult(true);
							return;
						} else {
							Toast.makeText(this, R.string.msg_set_password, Toast.LENGTH_LONG).show();
							onVerifyResult(false);
							return;
						}


					if (FileExplorerApplication.getInstance().getLockInfoTask() != null) {
						FileExplorerApplication.getInstance().getLockInfoTask().cancel(true);
					}

					showProgress(R.string.loading);

					LockPasswordManager.getInstance(this).requestLockInfo();
					return;
				} else if (!LockPasswordUtils.hasLockPattern((Context) this)) {
					patternMode = MODE_CREATE_PATTERN;
					Analytics.report(new SetPasswordEvent("fileexplore"));
				} else
				{
					patternMode = MODE_COMPARE_PATTERN;
					Analytics.report(new InputPasswordEvent("fileexplore"));
				}
			}

			setupToolBar();
			bindViews();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.simple_lock_pattern_activity;
	}

	/**
	 * The title follows patternMode and is replaced by the change-password title in modify mode.
	 * The more button builds its popup menu on the first tap and reuses it afterwards.
	 */
	private void setupToolBar() {
		ToolActionBar toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setHomeClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String title = getString(R.string.set_password_bar_title);
		if (MODE_CREATE_PATTERN.equals(patternMode)) {
			title = getString(R.string.set_password_bar_title);
		} else if (MODE_COMPARE_PATTERN.equals(patternMode)) {
			title = getString(R.string.verify_password);
		}
		toolBar.setTitle(isModifyMode ? getString(R.string.change_password) : title);

		moreButton = toolBar.findViewById(R.id.more);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == moreMenu) {
					moreMenu = new PopupMenu(SimpleLockPatternActivity.this, v);
					inflateMenu(moreMenu.getMenu(), moreMenu.getMenuInflater());
					prepareMenu(moreMenu.getMenu());

					moreMenu.setOnMenuItemClickListener(menuItemClickListener);
				}
				moreMenu.show();
			}
		});

	}

	/**
	 * change restarts this activity in MODE_CHANGE_PATTERN for a result. reset requests lock info
	 * only when a pattern is stored and leaves the follow-up to the event handlers. find_password
	 * is delegated. Any other item returns false.
	 */
	PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.change) {
				startActivityForResult(
						new Intent(SimpleLockPatternActivity.this, SimpleLockPatternActivity.class)
								.putExtra(ACTION_TYPE, MODE_CHANGE_PATTERN),
						SimpleLockPatternActivity.REQUEST_CODE);
				return true;
			}
			if (item.getItemId() == R.id.reset) {
				if (LockPasswordUtils.hasLockPattern((Context) SimpleLockPatternActivity.this)) {
					showProgress(R.string.loading);
					//直接重置lockPattern
					LockPasswordManager.getInstance(SimpleLockPatternActivity.this).requestLockInfo();
				}
				return true;

			}
			if (item.getItemId() == R.id.find_password) {
				return new FindPasswordMenuListener(SimpleLockPatternActivity.this).onMenuItemClick(item);
			}
			return false;
		}
	};

	void inflateMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.simple_lockpattern_menu, menu);
	}

	void prepareMenu(Menu menu) {
	}

	// Asks the server for the lock info: recovery (find password), or, when a changed pattern is
	// confirmed, the update of the lock (RecoverCallback).
	void startPrivateFolderTask(final Context context) {
		new RecoverAccountTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts through runOnUiThread, so callers on worker threads can use it.
	 */
	void showMessage(final Context context, final int msgId) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Create mode wires the cancel and confirm buttons and hides the more button; compare mode
	 * shows it. stage is set only while null, so a second call keeps the current stage. Modify
	 * mode replaces the hint with the draw-the-old-pattern tip.
	 */
	private void bindViews() {
		infoText = (TextView) findViewById(R.id.alp_42447968_textview_info);
		patternView = (LockPatternView) findViewById(R.id.alp_42447968_view_lock_pattern);
		patternView.setOnPatternListener(new PatternListener(this));

		footerView = findViewById(R.id.alp_42447968_viewgroup_footer);
		cancelButton = (Button) findViewById(R.id.alp_42447968_button_cancel);
		confirmButton = (Button) findViewById(R.id.alp_42447968_button_confirm);
		progressView = findViewById(R.id.alp_42447968_view_group_progress_bar);

		if (MODE_CREATE_PATTERN.equals(patternMode)) {
			cancelButton.setOnClickListener(cancelClickListener);
			confirmButton.setOnClickListener(confirmClickListener);
			infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
			moreButton.setVisibility(View.GONE);

			if (stage == null) stage = PatternStage.CONTINUE;
		} else if (MODE_COMPARE_PATTERN.equals(patternMode)) {
			infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
			moreButton.setVisibility(View.VISIBLE);
		}

		if (isModifyMode) {
			infoText.setText(R.string.draw_origin_password_tip);
		}
	}

	/**
	 * setIntent is not called, so getIntent() and the extras read later still come from the
	 * launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& MODE_COMPARE_PATTERN.equals(patternMode)) {
			if (verifyTask != null) verifyTask.cancel(true);

			finishWithResult(RESULT_CANCELED);
			ret = true;
		} else ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	// On API < 11, a touch outside the window finishes this activity.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		if (Build.VERSION.SDK_INT < 11
				&& event.getAction() == MotionEvent.ACTION_DOWN
				&& getWindow().peekDecorView() != null) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			final View decorView = getWindow().getDecorView();

			// A touch is outside when it lies more than the window touch slop beyond the decor
			// view. For example, with slop 16 and width 480, x = 500 is outside (over 496) and x =
			// 490 is not.
			if ((x < -slop)
					|| (y < -slop)
					|| (x > (decorView.getWidth() + slop))
					|| (y > (decorView.getHeight() + slop))) {
				finishWithResult(RESULT_CANCELED);
				ret = true;
			} else ret = super.onTouchEvent(event);
		} else ret = super.onTouchEvent(event);

		return ret;
	}

	@Override
	protected void onDestroy() {
		// The pending check is cancelled first; the EventBus registration from onCreate is removed
		// after super.onDestroy.
		if (verifyTask != null) {
			verifyTask.cancel(true);
		}
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * Code 298 with a non-empty password passes that password as a char array to b_2.b_3.a and
	 * enters compare mode. 298 with an empty password enters create mode. Any other code shows a
	 * sign-in error and finishes.
	 */
	public void onEventMainThread(LockResult lockResult) {
		dismissProgress();
		if (lockResult.code == 298) {

			if(!TextUtils.isEmpty(lockResult.password))
			{
				b_2.b_3.a(this, lockResult.password.toCharArray());
				onVerifyResult(true);
			}else{
				onVerifyResult(false);
			}
		} else {
			Toast.makeText(this, R.string.signin_error, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * true means a pattern exists and selects compare mode; false selects create mode. Open and
	 * encrypt actions report the matching Analytics event. The toolbar and views are built here
	 * for the paths in onCreate that waited for lock info.
	 */
	private void onVerifyResult(boolean result){

		if (result) {
			patternMode = MODE_COMPARE_PATTERN;
			if (isPrivateFolderAction())
				Analytics.report(new InputPasswordEvent("shoulei"));
		}else {
			patternMode = MODE_CREATE_PATTERN;
			if (isPrivateFolderAction())
				Analytics.report(new SetPasswordEvent("shoulei"));
		}

		if (!TextUtils.isEmpty(action3rd)) {
			if (ACTION_OPEN_PRIVATE_FOLDER.equals(action3rd)) {
				action3rd = ACTION_OPEN_PRIVATE_FOLDER;
			} else if (ACTION_ENCRYPT.equals(action3rd)) {
				action3rd = ACTION_ENCRYPT;
			} else if (ACTION_ADD_TO_PRIVATE.equals(action3rd)) {
				action3rd = ACTION_ADD_TO_PRIVATE;
			}
		}
		setupToolBar();
		bindViews();
	}

	/**
	 * True only for ACTION_ENCRYPT and ACTION_OPEN_PRIVATE_FOLDER; ACTION_ADD_TO_PRIVATE is
	 * handled by its own branches.
	 */
	private boolean isPrivateFolderAction() {
		return ACTION_ENCRYPT.equals(action3rd) || ACTION_OPEN_PRIVATE_FOLDER.equals(action3rd);
	}

	/**
	 * On status 298, both updateLock and resetLock pass the launching intent's EXTRA_PATTERN chars
	 * to b_2.b_3.a, toast success and finish. Any other status only toasts the failure and keeps
	 * the screen open. Other method names are ignored.
	 */
	public void onEventMainThread(ResetLockResult resetLockResult) {
		dismissProgress();
		if (resetLockResult.status == 298) {

			if ("method_updateLock".equals(resetLockResult.method)) {
				Toast.makeText(this, R.string.update_lock_success, Toast.LENGTH_SHORT).show();
				b_2.b_3.a(this, getIntent().getCharArrayExtra(SimpleLockPatternActivity.EXTRA_PATTERN));
				finish();
			}
			if ("method_resetLock".equals(resetLockResult.method)) {
				b_2.b_3.a(this, getIntent().getCharArrayExtra(SimpleLockPatternActivity.EXTRA_PATTERN));
				Toast.makeText(this, R.string.update_lock_success, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			if ("method_updateLock".equals(resetLockResult.method)) {
				Toast.makeText(this, R.string.update_lock_failed, Toast.LENGTH_SHORT).show();
			}
			if ("method_resetLock".equals(resetLockResult.method)) {
				Toast.makeText(this, R.string.update_lock_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The isFinishing check skips the loading dialog once finish() has been called, for example
	 * after an error result from LockResult.
	 */
	void showProgress(int msgId) {
		if (!isFinishing()) LoadingDialog.showLoading(this, msgId);
	}

	final void dismissProgress() {
		if (!isFinishing()) LoadingDialog.dismissLoading();
	}

	/**
	 * Acts only in create mode at stage DONE. It returns the drawing to the first stage and,
	 * unless the activity was opened with MODE_RESET_PATTERN, finishes with RESULT_CANCELED.
	 */
	final View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (MODE_CREATE_PATTERN.equals(patternMode)) {

				if (v.getId() == R.id.alp_42447968_button_cancel)
					switch (stage) {
						case DONE:
							resettingPattern = true;
							String action = getIntent().getStringExtra(ACTION_TYPE);
							resetPattern();
							//reset lockpattern should go to the lockpattern reset process
							if (!MODE_RESET_PATTERN.equals(action))
								finishWithResult(RESULT_CANCELED);
							break;
					}
			}
		}
	};

	/**
	 * The first press (CONTINUE) moves to DONE, asks for a redraw and disables the confirm button.
	 * The press at DONE is handed to ConfirmPatternClickListener.
	 */
	final View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (MODE_CREATE_PATTERN.equals(patternMode)) {
				if (v.getId() == R.id.alp_42447968_button_confirm)
					switch (stage) {
						case CONTINUE:
							stage = PatternStage.DONE;
							infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
							patternView.c();
							confirmButton.setEnabled(false);
							break;

						case DONE:
							new ConfirmPatternClickListener(SimpleLockPatternActivity.this).onClick(v);
							break;
					}
			}
		}
	};

	/**
	 * Posted after a too-short drawing; onPatternStart removes it so it does not run on a drawing
	 * already in progress.
	 */
	final Runnable wrongPatternReset = new Runnable() {

		@Override
		public void run() {
			patternView.c();
		}
	};

	/**
	 * Submits whatever is currently drawn on the view through submitPattern.
	 */
	private final Runnable retryRunnable = new Runnable() {

		@Override
		public void run() {

			submitPattern(patternView.getPattern());
		}

	};

	/**
	 * Only two callbacks act: start removes a pending wrongPatternReset, and detected forwards to
	 * onPatternDetected.
	 */
	final LockPatternView.c_2 patternListener = new LockPatternView.c_2() {

		@Override
		public void onPatternStart() {
			patternView.removeCallbacks(wrongPatternReset);
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			SimpleLockPatternActivity.this.onPatternDetected(pattern);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	};

	/**
	 * A drawing under MIN_PATTERN_SIZE, such as 3 cells, is rejected with an error message. A
	 * longer one starts a task kept in verifyTask. Create mode uses ComparePatternTask when the
	 * intent carries EXTRA_PATTERN, otherwise PatternSaveTask. Compare mode matches against the
	 * EXTRA_PATTERN chars or, without that extra, against the stored pattern.
	 */
	void onPatternDetected(@android.support.annotation.NonNull final List<LockPatternView.Cell> pattern) {
		if (pattern.size() >= MIN_PATTERN_SIZE) {
			if (MODE_CREATE_PATTERN.equals(patternMode)) {
				// a new pattern: the first drawing is kept, the second must match it
				verifyTask = getIntent().hasExtra(EXTRA_PATTERN)
						? new ComparePatternTask(this, this, progressView, pattern)
						: new PatternSaveTask(this, this, progressView, pattern);
				verifyTask.execute();
			} else if (getIntent().hasExtra(EXTRA_PATTERN)) {
				verifyTask = new j<Void, Void, Object>(this, progressView) {

					@Override
					protected Object doInBackground(Void... params) {
						return LockPasswordUtils.matchesPattern(
								getIntent().getCharArrayExtra(EXTRA_PATTERN), pattern);
					}

					@Override
					protected void onPostExecute(Object result) {
						if (MODE_COMPARE_PATTERN.equals(patternMode)) {
							// Boolean.TRUE.equals treats a null or non-Boolean result as a
							// mismatch.
							if (Boolean.TRUE.equals(result)) {
								setResult(RESULT_OK, resultIntent);
								patternView.c();
							} else {
								// Misses one to four show the wrong state and message and schedule
								// a call on the view after DELAY_MS; the fifth finishes with
								// RESULT_CANCELED.
								retryCount = retryCount + 1;
								if (retryCount >= MAX_RETRY_COUNT) {
									finishWithResult(RESULT_CANCELED);
									return;
								}

								patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
								infoText.setText(R.string.alp_42447968_pmsg_wrong_pattern);

								patternView.postDelayed(new Runnable() {

									@Override
									public void run() {
										patternView.c();
									}
								}, DELAY_MS);

								setResult(RESULT_CANCELED, resultIntent);
							}
						}
						super.onPostExecute(result);
					}
				};
				verifyTask.execute();
			} else {
				verifyTask = new j<Void, Void, Object>(this, progressView) {

					@Override
					protected Object doInBackground(Void... params) {
						// With no EXTRA_PATTERN, the drawing is checked by LockPasswordUtils
						// against the pattern it keeps for this context.
						return LockPasswordUtils.matchesPattern(SimpleLockPatternActivity.this, pattern);
					}

					@Override
					protected void onPostExecute(Object result) {
						if (MODE_COMPARE_PATTERN.equals(patternMode)) {
							if (Boolean.TRUE.equals(result)) {
								setResult(RESULT_OK, resultIntent);
								patternView.c();

								// On a match, action3rd decides what follows. Open and encrypt
								// finish this screen and start PrivateFolderActivity, with encrypt
								// passing EXTRA_ENCRYPT_PATHS along. Add-to-private starts the
								// recover task. With no such action, only RESULT_OK is set and the
								// screen stays open.
								if (ACTION_OPEN_PRIVATE_FOLDER.equals(action3rd)) {
									action3rd = ACTION_OPEN_PRIVATE_FOLDER;
									finish();
									startActivity(new Intent(SimpleLockPatternActivity.this, PrivateFolderActivity.class));
									return;
								} else if (ACTION_ENCRYPT.equals(action3rd)) {
									action3rd = ACTION_ENCRYPT;
									finish();
									Intent intent = new Intent(SimpleLockPatternActivity.this, PrivateFolderActivity.class);
									intent.putStringArrayListExtra(SimpleLockPatternActivity.EXTRA_ENCRYPT_PATHS, getIntent().getStringArrayListExtra(SimpleLockPatternActivity.EXTRA_ENCRYPT_PATHS));
									startActivity(intent);
									return;
								} else if (ACTION_ADD_TO_PRIVATE.equals(action3rd)) {
									action3rd = ACTION_ADD_TO_PRIVATE;
									startPrivateFolderTask(SimpleLockPatternActivity.this);
									return;
								}
							} else {
								retryCount = retryCount + 1;
								if (retryCount >= MAX_RETRY_COUNT) {
									finishWithResult(RESULT_CANCELED);
									return;
								}

								patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
								infoText.setText(R.string.alp_42447968_pmsg_wrong_pattern);

								patternView.postDelayed(new Runnable() {

									@Override
									public void run() {
										patternView.c();
									}
								}, DELAY_MS);

								setResult(RESULT_CANCELED, resultIntent);
							}
						}
						super.onPostExecute(result);
					}
				};
				verifyTask.execute();
			}

		} else {
			// The view shows the wrong state, and wrongPatternReset runs after DELAY_MS unless a
			// new drawing starts first.
			patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			infoText.setText(getResources().getString(R.string.alp_42447968_pmsg_connect_4_dots));
			patternView.postDelayed(wrongPatternReset, DELAY_MS);
		}
	}

	void submitPattern(@android.support.annotation.NonNull final List<LockPatternView.Cell> pattern) {
		if (pattern != null) {
			// unlock: the drawn pattern against the stored one, with the retry count
			verifyTask = new PatternCompareTask(this, this, progressView, pattern);
			verifyTask.execute();
		}
	}

	/**
	 * Create mode returns the pattern in EXTRA_PATTERN with RESULT_OK. In compare mode, modify
	 * mode posts CreatePatternModeRunnable after 500 ms instead of finishing. Private-folder
	 * actions open PrivateFolderActivity with EXTRA_ENCRYPT_PATHS and finish. Otherwise
	 * EXTRA_RETRY_COUNT is retryCount + 1, so two misses and then a match give 3.
	 */
	void finishWithPattern(@android.support.annotation.Nullable char[] pattern) {

		if (MODE_CREATE_PATTERN.equals(patternMode)) {
			resultIntent.putExtra(EXTRA_PATTERN, pattern);
		} else {
			if (isModifyMode && MODE_COMPARE_PATTERN.equals(patternMode)) {
				patternView.postDelayed(new CreatePatternModeRunnable(this), 500);
				return;
			} else if (ACTION_ADD_TO_PRIVATE.equals(action3rd)
					|| ACTION_OPEN_PRIVATE_FOLDER.equals(action3rd)
					|| ACTION_ENCRYPT.equals(action3rd)) {
				Intent intent = new Intent(SimpleLockPatternActivity.this, PrivateFolderActivity.class);
				intent.putStringArrayListExtra(SimpleLockPatternActivity.EXTRA_ENCRYPT_PATHS, getIntent().getStringArrayListExtra(SimpleLockPatternActivity.EXTRA_ENCRYPT_PATHS));
				startActivity(intent);
				finish();
				return;
			} else
				resultIntent.putExtra(EXTRA_RETRY_COUNT, retryCount + 1);
		}

		setResult(RESULT_OK, resultIntent);

		finish();
	}

	/**
	 * Only compare mode adds EXTRA_RETRY_COUNT, and here it holds the misses so far without the +
	 * 1 that finishWithPattern adds.
	 */
	private void finishWithResult(int resultCode) {
		if (MODE_COMPARE_PATTERN.equals(patternMode))
			resultIntent.putExtra(EXTRA_RETRY_COUNT, retryCount);

		setResult(resultCode, resultIntent);
		finish();
	}

	/**
	 * Returns to the first stage: stage CONTINUE, the first-draw hint, confirm disabled and the
	 * footer hidden. The footer is INVISIBLE rather than GONE, so it still takes its space.
	 */
	final void resetPattern() {
		stage = PatternStage.CONTINUE;
		patternView.c();
		infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
		confirmButton.setEnabled(false);
		footerView.setVisibility(View.INVISIBLE);
	}
}
