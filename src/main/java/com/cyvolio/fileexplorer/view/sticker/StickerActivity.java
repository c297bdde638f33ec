/*
 * Hosts the sticker screen: a ViewPager of sticker panels with a tab strip, a send sheet that
 * opens when a sticker is tapped, and background share tasks for WeChat and QQ. Panels render
 * lists through their StickerListController, which this activity feeds from EventBus events
 * delivered on the main thread. It registers on the bus in onCreate and unregisters in onDestroy.
 * One TabPageChanger per tab keeps a one-shot load flag that decides whether selecting that tab
 * shows a loading placeholder and schedules a delayed load.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.StickerAdapter;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.WeChatShare;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;
import com.cyvolio.fileexplorer.sticker.StickerGroup;
import com.cyvolio.fileexplorer.sticker.StickerListController;
import com.cyvolio.fileexplorer.sticker.StickerPageEvent;
import com.cyvolio.fileexplorer.sticker.StickerListEvent;
import com.cyvolio.fileexplorer.sticker.StickerScanResult;
import com.cyvolio.fileexplorer.sticker.StickerUpdateEvent;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.EmojiPageEvent;
import com.cyvolio.fileexplorer.stats.event.OpentagEvent;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.storage.StringResources;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.search.ToastHelper;
import com.cyvolio.fileexplorer.widget.TabContainerView;
import com.cyvolio.fileexplorer.widget.ViewPager;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情
 */
public class StickerActivity extends BaseActivity implements StickerAdapter.OnPictureClickListener {

	public static final boolean DEBUG = false;
	private static final String TAG = "StickerActivity";

	public static final int TAB_DOWNLOADED = 0;
	public static final int TAB_LOCAL = 1;
	public static final int TAB_HOT = 2;

	public static final String EXTRA_TAB_INDEX = "tab_index";

	private static final String EXTRA_FROM = "from";

	private static final String SEND_WX_TMP = "send_wx_tmp";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	private static final String SEND_QQ_TMP = "send_qq_tmp";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String QQ_JUMP_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";

	/**
	 * Only two titles exist, so the pager has two pages and any index outside 0..1 is treated as
	 * invalid.
	 */
	static final int[] TAB_TITLES = { R.string.downloaded_sticker_str, R.string.shared_sticker_str };

	/**
	 * CLEAR_TOP brings an existing instance to the front instead of stacking a new one. NEW_TASK
	 * allows the intent to be started from a non-activity context.
	 */
	public static Intent createIntent(Context context, String from) {
		Intent intent = new Intent(context, StickerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_FROM, from);
		return intent;
	}

	private TabContainerView tabIndicator;
	private ViewPager viewPager;
	private ToolActionBar toolBar;
    private ToolSplitBar splitBar;
	StickerSendView sendView;

	/**
	 * Sized from TAB_TITLES, so selectTab bounds-checks positions against 2.
	 */
	View[] tabViews = new View[TAB_TITLES.length];
	StickerView hotPanel;
	StickerPanel localPanel;
	StickerPanel downloadedPanel;

	TabPageChanger localTabChanger;
	TabPageChanger downloadedTabChanger;
	TabPageChanger hotTabChanger;

	private String fromSource;
	/**
	 * Static, so one handler is shared by every instance of this activity; delayed tab loads are
	 * posted here.
	 */
	private static Handler handler = new StickerHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar must exist before the panels are built, because each StickerPanel fetches it
		// through getToolActionBar while it is being constructed.
		initToolBar();
		// subscribe to the sticker events handled by onEventMainThread
		de.greenrobot.event.EventBus.getDefault().register(this);

		// Mode 3 makes the panel's pull-to-refresh start the WeChat emoji scan (see
		// StickerRefreshListener).
		downloadedPanel = new StickerPanel(this, 3);
		downloadedPanel.setOnStickerClickListener(this);

		hotPanel = new StickerView(this);
		hotPanel.setOnStickerClickListener(this);

		initViews();

		// After a restore, only the source string is recovered; the pager is always reset to the
		// downloaded tab.
		if (savedInstanceState != null) {
			fromSource = savedInstanceState.getString(EXTRA_FROM);
			viewPager.setCurrentItem(TAB_DOWNLOADED, false);
		} else if (getIntent() != null) {
			// Requested indices above TAB_LOCAL are shifted down by one to fit the two-page pager.
			// For example, TAB_HOT (2) becomes page 1, while 0 and 1 stay as they are. An index
			// like 5 becomes 4 and is then ignored by the range check, leaving the page chosen in
			// initViews.
			int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, TAB_DOWNLOADED);
			if (tabIndex > TAB_LOCAL) {
				tabIndex = tabIndex - 1;
			}
			if (tabIndex >= 0 && tabIndex < TAB_TITLES.length)
				viewPager.setCurrentItem(tabIndex, false);
			fromSource = getIntent().getStringExtra(EXTRA_FROM);
		}

		Analytics.report(new OpentagEvent("fe_taglist", "emoji_page"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sticker;
	}

    private void initToolBar() {
        toolBar = (ToolActionBar)findViewById(R.id.tool_bar);
        toolBar.setTitle(getTitle());
        toolBar.setHomeClick(new StickerCloseClickListener(this));

        splitBar = (ToolSplitBar)findViewById(R.id.split_bar);
        toolBar.setSplitBar(splitBar);
    }
    public ToolActionBar getToolActionBar(){
        return toolBar;
    }

	private void initViews() {
		Logger2.log(TAG, "initView page");

		// The WeChat helper is registered before the send listener is installed, because the share
		// path relies on weixinHelper.
		weixinHelper = new WeChatShare(this);
		weixinHelper.registerApp();

		sendView = (StickerSendView) findViewById(R.id.send_layout);
		sendView.setOnSendClickListener(new StickerSendListener(this));

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new StickerPagerAdapter(this));

		tabIndicator = (TabContainerView) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new StickerPageChangeListener(this));
		// Each tab gets its own changer, so the load-once flags of the three tabs are independent.
		downloadedTabChanger = new TabPageChanger(this);
		localTabChanger = new TabPageChanger(this);
		hotTabChanger = new TabPageChanger(this);
		viewPager.setCurrentItem(TAB_DOWNLOADED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isLocalTab always returns false, so this branch never runs as written.
		if (isLocalTab() && !localPanel.getmPageController().isLoading()) {
			Logger2.log(TAG, "init local data");
			localPanel.getmPageController().refresh();
		}

		if (isDownloadedTab() && downloadedPanel != null && downloadedTabChanger != null) {
			Logger2.log(TAG, "load downloaded sticker");
			// loadEnabled stays true until selectTab has handled the downloaded tab once. Until
			// then, a loading placeholder is shown before the refresh. The refresh itself runs on
			// every resume.
			if (downloadedTabChanger.loadEnabled) {
				downloadedPanel.getmPageController().showEmptyView(downloadedPanel, true, R.string.file_loading);
			}
			downloadedPanel.getmPageController().refresh();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending shares are cancelled so their results do not arrive after the activity is gone.
        if (weixinTask != null) {
            weixinTask.cancel(true);
		}
		if (qqTask != null) {
			qqTask.cancel(true);
		}
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Cache clearing starts only after the bus is unregistered, so no further events reach
        // this instance.
        clearStickerCache();
    }

    @Override
	public void onBackPressed() {
		// Back is consumed in priority order: first the send sheet, then an active selection on
		// the local or downloaded panel. Only when none of these applies does the activity close.
		if (sendView != null && sendView.getVisibility() == View.VISIBLE) {
			sendView.hide();
		} else if (isLocalTab() && localPanel != null && localPanel.getmListView().isActionMode()) {
			localPanel.getmListView().finishActionMode();
		} else if (isDownloadedTab() && downloadedPanel != null && downloadedPanel.getmListView().isActionMode()) {
			downloadedPanel.getmListView().finishActionMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate from the same key.
		outState.putString(EXTRA_FROM, fromSource);
	}

	public void hideSendView() {
		if (sendView != null && sendView.getVisibility() == View.VISIBLE) {
			sendView.hide();
		}
	}

	public void onEventMainThread(StickerPageEvent event) {
		Logger2.log(TAG, "onEventMainThread LocalStickerEvent");

	}

	public void onEventMainThread(StickerScanResult event) {
		Logger2.log(TAG, "onEventMainThread DownloadedStickerEvent");
		List<StickerGroup> items = event.items;
		// Scan results always go to the downloaded panel, as neither a pull refresh nor a first
		// page.
		StickerListController controller = downloadedPanel.getmPageController();
		if (controller != null) {
			controller.onDataLoaded(items, false, false);
		}
	}

	public void onEventMainThread(StickerListEvent event) {
		Logger2.log(TAG, "onEventMainThread SharedStickerEvent");
		List<StickerGroup> items = event.items;
		boolean hasMore = event.hasMore;
		// The event type string chooses the mode. "refresh" marks a pull refresh. A page counts as
		// first when its lastId is "0" or it came from cache.
		boolean pullRefresh = "refresh".equals(event.type);
		boolean isFirstPage = "0".equals(event.lastId) || event.fromCache;


		StickerListController controller = hotPanel.getmPageController();

		if (controller != null) {
			// An empty network page that is not from cache only stops the loading state and leaves
			// the current list in place. Cached results are delivered even when empty.
			if ((items != null && items.size() > 0) || event.fromCache) {
				controller.onDataLoaded(items, pullRefresh, isFirstPage);
			} else {
				controller.finishLoading();
			}
		}
		//开启下次拉取更多数据
		if ("loadmore".equals(event.type)) {//拉去更多
			// After a load-more, further paging follows the server's hasMore flag. For example,
			// hasMore false disables pull-up loading until a first page turns it back on.
			hotPanel.getmListView().setPullLoadEnable(hasMore);
		} else {
			if (isFirstPage){//第一页
				hotPanel.getmListView().setPullLoadEnable(true);//第一页 默认自动设置为可以拉取更多
			}
		}

		// The hot tab's flag is consumed here on the first event that sees it set. The flag is
		// cleared before the refresh, so that refresh's own result does not trigger another one.
		if (hotTabChanger != null && hotTabChanger.isLoadEnabled()) {
			hotTabChanger.setLoadEnabled(false);
			hotPanel.refresh();
		}

	}

	public void onEventMainThread(StickerUpdateEvent event) {
		Logger2.log(TAG, "OnEventMainThread scanEvent");
	}

	public void showSharedTip() {
		// The tip shows only while the preference allows it, and never on a finishing activity,
		// because showing a dialog there would fail.
		if (AppPreferences.isStickerUseTip() && !isFinishing()) {
			new BaseAlertDialog.AlertDialogBuilder(this)
					.setTitle(R.string.shared_sticker_use_tip_title)
					.setMessage(R.string.shared_sticker_use_tip)
					.setPositiveButton(R.string.user_guide_continue_use, new DisableHintClickListener(this))
					.create().show();
		}
	}

	public int getCurrentTab() {
		// Falls back to the downloaded tab before initViews has created the pager.
		return viewPager != null ? viewPager.getCurrentItem() : TAB_DOWNLOADED;
	}

    // the local sticker tab is not shown
    final boolean isLocalTab() {
        return false;
    }

	private boolean isDownloadedTab() {
		// Also requires the panel to exist, so callers can use the panel right after this check.
		return TAB_DOWNLOADED == getCurrentTab() && downloadedPanel != null;
	}

	final boolean isHotTab() {
		return 1 == getCurrentTab() && hotPanel != null;
	}

	class TabPageChanger {

		private boolean loadEnabled = true;
		final StickerActivity activity;

		public TabPageChanger(StickerActivity activity) {
			this.activity = activity;
		}

		public void selectTab(int position) {
			// The pager moves only for a valid position, but the action-mode cleanup and per-tab
			// loading below run regardless.
			if (viewPager != null && position >= 0 && position < tabViews.length) {
				viewPager.setCurrentItem(position);
			}

			// Any selection on the other panels is closed when tabs change, so a stale action mode
			// never stays up over a different page.
			if (localPanel != null && localPanel.getmListView().isActionMode()) {
				localPanel.getmListView().finishActionMode();
			}

			if (downloadedPanel != null && downloadedPanel.getmListView().isActionMode()) {
				downloadedPanel.getmListView().finishActionMode();
			}

			if (position == TAB_HOT && hotPanel != null) {
				if (AppPreferences.isRedPointFirstTime()) {
					AppPreferences.setRedPointFirstTime(false);
				}

				// The offline toast and the mobile-data reminder are checked separately, so each
				// can fire on its own.
				if (!NetworkUtils.isNetworkAvailable(activity)) {
					Toast.makeText(activity, R.string.no_network_str, Toast.LENGTH_SHORT).show();
				}
				if (NetworkUtils.isMobileNetwork(activity)) {
					showNetworkReminder();
				}
				// On the hot tab the flag is not cleared here; the StickerListEvent handler clears
				// it. Until then, every visit to the tab shows the loading view and posts another
				// reload after 300 ms.
				if (loadEnabled) {
					hotPanel.getmPageController().showEmptyView(hotPanel, true, R.string.file_loading);
					StickerActivity.handler.postDelayed(new ReloadRunnable(this), 300);
				}
			} else if (position == TAB_LOCAL && localPanel != null) {
				Logger2.log(TAG, "local tab");
				if (loadEnabled) {
					localPanel.getmPageController().showEmptyView(localPanel, true, R.string.file_loading);
					localPanel.refresh();
				}
			} else if (position == TAB_DOWNLOADED && downloadedPanel != null) {
				// Clearing the flag first makes the placeholder and the delayed 300 ms load happen
				// only on the first selection of the downloaded tab.
				if (loadEnabled) {
					loadEnabled = false;
					downloadedPanel.getmPageController().showEmptyView(downloadedPanel, true, R.string.file_loading);
					StickerActivity.handler.postDelayed(new ShowPagerRunnable(this), 300);
				}
			}
		}

        public boolean isLoadEnabled() {
            return loadEnabled;
        }

        public void setLoadEnabled(boolean loadEnabled) {
            this.loadEnabled = loadEnabled;
        }

	}

	private void showNetworkReminder() {
		// Shown only until the user has agreed to shared stickers on mobile data, and never on a
		// finishing activity.
		if (!AppPreferences.isSharedStickerNetwork() && !isFinishing()) {
			new BaseAlertDialog.AlertDialogBuilder(this)
					.setTitle(R.string.network_spent_reminding_title)
					.setMessage(R.string.network_spent_reminding)
					.setPositiveButton(R.string.user_guide_continue_use, new EnableHintClickListener(this))
					.create().show();
		}
	}

	/*****************************************
	 * 分享和发送
     ****************************************/
	
	WeChatShare weixinHelper;
	/**
	 * The latest share task is kept so that a new share or onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, WXMediaMessage> weixinTask;
	private AsyncTask<Void, Void, String> qqTask;

	@Override
	public void onPictureClick(StickerFileInfo sticker) {
		sendView.setVisibility(View.VISIBLE);
		sendView.setSendSticker(sticker);

		// The hot check comes first. Because isLocalTab is always false, any tap that is not on
		// the hot tab is reported as "download".
		String tabName = isHotTab() ? "hot_page" : isLocalTab() ? "local" : "download";

		Map<String, String> map = new HashMap<>();
		map.put("author", "");
		map.put("name", String.valueOf(sticker.timestamp));
		// The analytics payload is a one-element JSON array holding an object with an empty author
		// and the sticker timestamp as its name.
		JSONArray jsonArray = new JSONArray().put(new JSONObject(map));
		String packlist = jsonArray.toString();
		Analytics.report(new EmojiPageEvent(tabName, "clickpic", packlist, ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results under request code 111 update the hot panel by group id. A missing extra yields
		// -1.
		if (requestCode == 111) {
			if (resultCode == 101) {
				hotPanel.removeSticker(data.getLongExtra("groupId", -1));
			}
			if (resultCode == 102) {
				hotPanel.addSticker(data.getLongExtra("groupId", -1));
			}
        }
    }

	final void shareToWeixin(StickerFileInfo sticker) {
		if (!weixinHelper.isWxInstalled()) {
			ToastHelper.show(this, R.string.weixin_not_installed);
		} else {
			// Any earlier WeChat share is cancelled, so only the most recent tap produces a send.
			if (weixinTask != null) {
				weixinTask.cancel(true);
			}
			weixinTask = new WxShareTask(this, sticker);
			// The thread-pool executor lets this task run alongside the QQ and cache tasks instead
			// of waiting behind them on the serial default executor.
			weixinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	final void shareToQq(StickerFileInfo sticker) {
		// Uses the same QQ package name as QQ_PACKAGE, given here as a literal.
		if (!StringResources.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq")) {
			ToastHelper.show(this, R.string.qq_not_installed);
		} else {
			if (qqTask != null) {
				qqTask.cancel(true);
			}
			qqTask = new QqShareTask(this, sticker);
			qqTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void clearStickerCache() {
		// Runs off the main thread and is started from onDestroy, so it can outlive the activity.
		ClearCacheTask task = new ClearCacheTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
