/*
 * Plays one video full screen, taking the content Uri from the intent data and the title, id, tab
 * and size from extras. createIntent builds a launch intent for pushed content: it starts a new
 * task, is marked as from a push and sets no tab. start opens the screen from inside the app with
 * a tab and size. onCreate reads the extras, hides the toolbar and hands a new player view to the
 * shared player manager, and FullScreenCallback decides how the screen closes. onPause releases
 * the manager's player and onResume registers the view again and restarts playback.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickPlayerEvent;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenActivity extends BaseActivity {

	public static final String EXTRA_GCID = "gcid";
	public static final String EXTRA_FROM_PUSH = "formPush";

	public static final String EXTRA_TAB = "tab";

	public static final String EXTRA_SIZE = "size";

	String gcid;
	boolean fromPush = false;
	private static final String TAG = "FullScreenActivity";
	private static final String EXTRA_TITLE = "title";

	private String tab;
	private String size;

	private Uri contentUri;

	private String title;

	private VideoPlayerView player;

	public static Intent createIntent(Context ctx, Uri content, String title, String gcid) {
		Intent intent = new Intent(ctx, FullScreenActivity.class);
		// NEW_TASK lets the intent be started from a non-activity context; CLEAR_TOP drops any
		// activities above an existing instance of this screen in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setData(content);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_GCID, gcid);
		intent.putExtra(EXTRA_FROM_PUSH, true);
		// No tab extra is added here, so the tab field reads back as null for a pushed launch.
		intent.putExtra(EXTRA_SIZE, "");
		return intent;
	}

	public static void start(Context ctx, Uri content, String title, String gcid, String tab, String size) {
		Intent intent = new Intent(ctx, FullScreenActivity.class);
		intent.setData(content);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_GCID, gcid);
		intent.putExtra(EXTRA_FROM_PUSH, false);
		intent.putExtra(EXTRA_TAB, tab);
		intent.putExtra(EXTRA_SIZE, size);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFromIntent();
		initToolBar();
		initPlayer();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.player_activity_fullscreen;
	}

	private void initFromIntent() {
		Intent i = getIntent();
		contentUri = i.getData();
		title = i.getStringExtra(EXTRA_TITLE);
		gcid = i.getStringExtra(EXTRA_GCID);
		fromPush = i.getBooleanExtra(EXTRA_FROM_PUSH, false);
		tab = i.getStringExtra(FullScreenActivity.EXTRA_TAB);
		size = i.getStringExtra(FullScreenActivity.EXTRA_SIZE);
	}

	private void initToolBar() {
		ToolActionBar toolbar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolbar.hide();
	}

	protected boolean isSwipeBackEnabled() {
		return false;
	}

	protected boolean isHomeEnabled() {
		return true;
	}

	private void initPlayer() {
		Logger2.debug(TAG, "full init view");
		FrameLayout root = (FrameLayout) findViewById(R.id.root_fullscreen);
		// The manager's earlier player is released before this view becomes the managed one. The
		// start position is then read from the manager rather than from the intent.
		VideoPlayerManager.getInstance().release();
		player = new VideoPlayerView(this, 1);
		VideoPlayerManager.getInstance().setVideoView(player);
		player.setContentUri(contentUri);
		player.setTitle(title);
		player.setPlayerPosition(VideoPlayerManager.getInstance().getPosition());
		player.setPlayPageCallback(new FullScreenCallback(this));
		root.addView(player);
	}

	/**
	 * Starts an activity through a custom implicit action, then closes this screen.
	 */
	final void exitToWechatVideo() {
		Intent i = new Intent("android.intent.action.WECHAT_VIDEO");
		startActivity(i);
		finish();
	}

	/**
	 * Sends one analytics event holding a one-element JSON array of gcid, title and size. Only the
	 * tab values "hot_page" and "local" are reported, so a null tab, as from createIntent, sends
	 * nothing.
	 */
	final void reportExitFullScreen() {
		Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("gcid", gcid);
        dataMap.put("title", title);
        dataMap.put("size", size);
        JSONObject jsonObject = new JSONObject(dataMap);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        String data = jsonArray.toString();
        if ("hot_page".equals(tab)) {
        	Analytics.report(new ClickPlayerEvent("hot_page", "exit_full_screen", data));
        } else if ("local".equals(tab)) {
        	Analytics.report(new ClickPlayerEvent("local", "exit_full_screen", data));
        }
	}

	@Override
	protected void onResume() {
		Logger2.debug(TAG, "full on resume");
		super.onResume();
		// The view is registered again and playback starts on every resume, because onPause releases
		// the manager's player and the manager then forgets the view.
		VideoPlayerManager.getInstance().setVideoView(player);
		player.startPlayback();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// For pushed content, leaving by back also opens the custom-action screen instead of only
		// returning to the task below.
		if (fromPush) {
			exitToWechatVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		VideoPlayerManager.getInstance().release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
