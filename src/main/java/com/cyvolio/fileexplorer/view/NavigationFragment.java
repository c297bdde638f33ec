/*
 * Drives the file explorer's home screen: a list whose header holds storage shortcuts, category
 * and app-tag grids and a recent-files section, with the recent files shown as grouped list rows
 * below. Setup is split across lifecycle calls: onCreate builds the helpers, registers a
 * media-mount receiver and a scan listener, and queues delayed load messages; onCreateView
 * inflates the views; onResume, while not yet initialized, posts a delayed runnable. setupList
 * later attaches the header, footer and adapter and sets initialized. Scan callbacks, EventBus
 * events and the media receiver feed back into loadRecentFiles, loadAppTags and the storage-info
 * updaters, which all look up header views through findHeaderView.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.AppTagAdapter;
import com.cyvolio.fileexplorer.controller.CategoryListAdapter;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.MultiSelectActionMode;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;
import com.cyvolio.fileexplorer.encryption.LockResult;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.filelist.PackageUtil;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.sticker.SharedStickerManager;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.StartModuleEvent;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.storage.VolumeUtils;
import com.cyvolio.fileexplorer.video.CountInfo;
import com.cyvolio.fileexplorer.video.ToggleState;
import com.cyvolio.fileexplorer.video.WeChatVideoManager;
import com.cyvolio.fileexplorer.widget.guide.GuideBuilder;
import com.cyvolio.fileexplorer.widget.guide.GuideState;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NavigationFragment extends BaseFragment
		implements FileListManager2.ScanListener, FileBrowserHost, CleanupCallback {
	/**
	 * Static, so any code can flag a pending tag reload; refreshViews consumes it once, clearing
	 * it before calling refreshTags.
	 */
	public static boolean needsReload = false;
	private static final int MSG_LOAD_CATEGORIES = 1, MSG_LOAD_RECENT = 2;
	private static final long MESSAGE_DELAY_MS = 600;
	FileExplorerActivity activity;
	View rootView, footerView, recentEmptyView;
	AppTagListView listView;
	private View tagEmptyView, scanningView, tagContainer, recentHeader;
	CheckBox checkBox;
	/**
	 * Every id here gets clickListener in setupMenuItemListeners, and handleClick has a case for
	 * each of them.
	 */
	private static int[] MENU_ITEM_IDS = { R.id.menu_list_phone, R.id.menu_list_usb, R.id.menu_file_clean,
			R.id.menu_file_clean_small, R.id.menu_list_phone_small, R.id.menu_list_usb_small };
	private static final int MSG_REFRESH_TAGS = 2;
	private static final int MSG_REFRESH_FILES = 3;
	private static final int MAX_RECENT_ITEMS = 20;
	/**
	 * Passed to tagAdapter.setLimit in initViews.
	 */
	private static final int MAX_TAG_COUNT = 8;
	/**
	 * Set as a side effect of hasRemovableStorage to the first mounted removable volume;
	 * updateUsbInfo reads its free space from it.
	 */
	private VolumeUtils.VolumeInfo storageInfo;
	FileGroupAdapter listAdapter;
	private AppTagAdapter tagAdapter;
	CategoryListAdapter categoryAdapter;
	private ToolActionBar toolBar;
	private ToolSplitBar splitBar;
	private MultiSelectActionMode editModeListener;
	private FileIconHelper repository;
	private FileViewInteractionHub scanController;
	FileCategoryHelper fileModel;
	private AsyncTask<Void, Void, Void> loadTask;
	private AsyncTask<Void, Void, ScanResult> tagLoadTask;
	private View headerView;
	/**
	 * initialized is set only at the end of setupList and makes onResume refresh directly;
	 * tagLoading keeps loadRecentFiles from starting a second task while one is marked running.
	 */
	boolean initialized = false, tagLoading = false;
	WeChatVideoManager videoController;
	SharedPreferences prefs = null;
	private GridView tagGrid;
	/**
	 * Record whether loadAppTags inserted the extra video and sticker tags, so the ToggleState
	 * handler and showStickerTagGuide know which grid positions they hold.
	 */
	private boolean weixinVideoTagAdded = false;
	private boolean stickerTagAdded = false;
	private PopupMenu moreMenu;
	boolean videoSettingsPending = true;
	/**
	 * Updated from ToggleState events; loadAppTags adds the extra tags only while these are true.
	 */
	private boolean showVideoTag = true;
	private boolean showStickerTag = true;
	/**
	 * Keys in the activity's private preferences that gate the comment dialog in setupList and
	 * maybeShowCommentDialog.
	 */
	private static final String neverShowKey = "key_never_show";
	private static final String enterCountKey = "key_enter_count";
	private static final String enterTimeKey = "key_enter_time";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is a FileExplorerActivity; the reference is kept for the
		// fragment's whole attachment and used by nearly every method.
		activity = (FileExplorerActivity) getActivity();
		setHasOptionsMenu(true);
		videoController = WeChatVideoManager.getInstance(activity);
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		fileModel = new FileCategoryHelper(activity);
		categoryAdapter = new CategoryListAdapter(activity, fileModel);
		repository = FileIconHelper.getInstance(activity);
		// The hub gets this fragment as host and as callback, so its results arrive in
		// onLabelResolved, onItemsFound and the other overrides below.
		scanController = new FileViewInteractionHub(this, 5);
		scanController.setCallback(this);
		// Listens for mount, bad-removal, unmount and removal of file-scheme media; the receiver
		// is unregistered in onDetach.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addDataScheme("file");
		// mediaReceiver is a field initializer, so it already exists here even though it is
		// declared at the end of the class.
		activity.registerReceiver(mediaReceiver, filter);
		FileListManager2.getInstance(activity).addListener(this);
		// Both loads are deferred by 600 ms; the handler field is built during construction, so it
		// exists before onCreate posts to it. onDetach removes both messages if they have not run
		// yet.
		handler.sendEmptyMessageDelayed(MSG_LOAD_RECENT, MESSAGE_DELAY_MS);
		handler.sendEmptyMessageDelayed(MSG_LOAD_CATEGORIES, MESSAGE_DELAY_MS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits the onEventMainThread handlers to
		// the time the fragment is resumed.
		EventBus.getDefault().register(this);
		if (initialized) {
			refreshViews();
		} else {
			// Before setupList has run, the refresh is deferred 50 ms to a runnable that holds
			// this fragment instead of refreshing at once.
			new Handler().postDelayed(new DelayedRefreshRunnable(this), 50);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaves any multi-select mode before the screen goes away, so it is not still active on
		// return.
		exitEditMode();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the receiver and listener registrations made in onCreate and drops the queued
		// load messages.
		activity.unregisterReceiver(mediaReceiver);
		FileListManager2.getInstance(activity).removeListener(this);
		handler.removeMessages(MSG_LOAD_CATEGORIES);
		handler.removeMessages(MSG_LOAD_RECENT);
		// The refresh task is cancelled with interruption allowed, while the recent-files task is
		// only flagged cancelled.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (tagLoadTask != null) {
			tagLoadTask.cancel(false);
		}
	}

	private Handler handler = new ViewMessageHandler(this);

	void startScan(boolean async) {
		FileListManager2.getInstance(activity).scan(async);
	}

	/**
	 * Each call replaces loadTask with a new task on the shared thread pool; only the latest one
	 * is cancelled in onDetach.
	 */
	public void refreshTags() {
		loadTask = new RefreshAdapterTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Stops the pull-to-refresh indicator, before the launcher opens another screen. */
	public void stopRefresh() {
		if (listView != null && listView.isRefreshing()) {
			listView.stopRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 92 is the one used by the LockResult handler; 91 leads to the same result,
		// opening the private folder after RESULT_OK. 93 forwards a successful result to the
		// multi-select callback.
		switch (requestCode) {
		case 91:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(activity, PrivateFolderActivity.class);
				activity.startActivity(intent);
			}
			break;
		case 92:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(activity, PrivateFolderActivity.class);
				activity.startActivity(intent);
			}
			break;
		case 93:
			if (resultCode == Activity.RESULT_OK && editModeListener != null) {
				editModeListener.reportTagListAction();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The toolbar is wired first because initViews passes it to the list view.
		setupToolBar(activity);
		rootView = inflater.inflate(R.layout.navigation_list_fragment, container, false);
		initViews(rootView);
		return rootView;
	}

	private void setupToolBar(Activity act) {
		toolBar = (ToolActionBar) act.findViewById(R.id.tool_bar);
		// The search and more buttons of the activity's shared toolbar are made visible and routed
		// to clickListener; the overflow menu is anchored to the more button and opened from
		// handleClick.
		toolBar.setDisplayOptions(1);
		View search = toolBar.findViewById(R.id.search);
		View more = toolBar.findViewById(R.id.more);
		search.setVisibility(View.VISIBLE);
		more.setVisibility(View.VISIBLE);
		search.setOnClickListener(clickListener);
		more.setOnClickListener(clickListener);
		moreMenu = new PopupMenu(activity, more);
		moreMenu.inflate(R.menu.main_menu);
		moreMenu.setOnMenuItemClickListener(menuItemClickListener);
		splitBar = (ToolSplitBar) act.findViewById(R.id.split_bar);
		toolBar.setSplitBar(splitBar);
	}

	View.OnClickListener clickListener = new ToolbarClickListener(this);

	private PopupMenu.OnMenuItemClickListener menuItemClickListener = new OverflowMenuListener(this);

	@Override
	public void onScanStarted() {
		// Scan progress only clears the list while the fragment is resumed; otherwise the old
		// groups stay until the next refresh.
		if (!isResumed())
			return;
		if (listAdapter != null) {
			// Passing null clears the groups, and the footer is hidden, so the list shows empty
			// while the scan runs.
			listAdapter.setGroups(null);
			listAdapter.notifyDataSetChanged();
		}
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
		updateScanTime();
	}

	@Override
	public void onScanFinished(int newAddFileCount) {
		if (isResumed()) {
			// The plural resource gets the count both to pick the form and as the format argument,
			// so 3 new files selects the plural text with 3 filled in.
			if (newAddFileCount > 0) {
				Resources res = activity.getResources();
				String message = res.getQuantityString(R.plurals.found_new_files,
						newAddFileCount, newAddFileCount);
				ToastTextView toastView = (ToastTextView) rootView.findViewById(R.id.bottom_toast);
				toastView.showText(message, true);
			}
			loadRecentFiles();
		}
		// Runs even when not resumed, so a pull-to-refresh started before the screen paused still
		// stops.
		if (listView != null && listView.isRefreshing()) {
			listView.stopRefresh();
		}
	}

	public void showPrivateFolderHint() {
		// Shown at most once: the shown flag is stored before the top toast appears, and the
		// related notification channel is cancelled.
		if (FileExplorerApplication.getInstance().isPrivateFolderEnabled() && !AppPreferences.isPrivateHintShown()) {
			NotificationHelper.cancelChannel(activity, "private_folder");
			AppPreferences.setPrivateHintShown(true);
			ToastTextView toastView = (ToastTextView) rootView.findViewById(R.id.top_toast);
			toastView.setAnimations(R.anim.pull_down, R.anim.push_up);
			toastView.showText(getString(R.string.private_toast_hint3));
		}
	}

	final void openMarket() {
		try {
			// The market URI points at this app's own package; when no activity handles it, a
			// short toast is shown instead of failing.
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.no_market_support, Toast.LENGTH_SHORT).show();
		}
	}

	private void maybeShowCommentDialog() {
		// enterCount starts at 1: the first call stores 2 without a dialog, the next call sees 2,
		// stores 0 and shows the dialog. With count 0 the dialog reappears only once 3 or more
		// days have passed since the stored enter time.
		int enterCount = prefs.getInt(enterCountKey, 1);
		long enterTime = prefs.getLong(enterTimeKey, 0);
		long interval = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - enterTime);
		if (enterCount > 0 && enterCount < 2) {
			prefs.edit().putInt(enterCountKey, ++enterCount).commit();
		} else if (enterCount == 2 || interval >= 3) {
			prefs.edit().putInt(enterCountKey, 0).commit();
			BaseAlertDialog.AlertDialogBuilder builder = new BaseAlertDialog.AlertDialogBuilder(activity);
			View view = LayoutInflater.from(activity).inflate(R.layout.layout_comment_dialog, null, true);
			// The checkbox is kept in a field so the dialog listener can read it when a button is
			// pressed.
			checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			// The dialog cannot be cancelled; both buttons go through the same listener.
			builder.setView(view).setCancelable(false).setNegativeButton(R.string.go_next_time, dialogClickListener)
					.setPositiveButton(R.string.go_now, dialogClickListener).create().show();
		}
	}

	private DialogInterface.OnClickListener dialogClickListener = new NoticeDialogListener(this);

	public void onEventMainThread(LockResult res) {
		// On code 298 a non-empty password is handed to the lock-pattern code and the pattern
		// screen is started with request 92, whose OK result opens the private folder; an empty
		// password starts password setup. Any other code shows a sign-in error.
		if (res.code == 298) {
			if (!TextUtils.isEmpty(res.password)) {
				haibison.android.lockpattern.b.b_2.b_3.a(activity, res.password.toCharArray());
				Intent intent = new Intent(activity, SimpleLockPatternActivity.class);
				startActivityForResult(intent, 92);
			} else {
				LockPasswordUtils.startSetPassword(activity);
			}
		} else {
			Toast.makeText(activity, R.string.signin_error, Toast.LENGTH_LONG).show();
		}

	}

	public void onEventMainThread(CountInfo info) {
		// Events without a count change nothing.
		if (info.hasCount) {
			// The home screen's own check (showNew false) flags the video tag; the video page's
			// check shows its toast instead. The adapter then redraws the tags.
			if (!info.showNew) {
				AppPreferences.setShowWechatVideoTag(true);
				tagAdapter.notifyDataSetChanged();
			}
		}
	}

	public void onEventMainThread(ToggleState event) {
		// Both flags are stored first so later loadAppTags calls respect them, even when no tag is
		// currently shown.
		showVideoTag = event.videoEnabled;
		showStickerTag = event.expressionEnabled;
		// The video tag, when present, is always at index 0, so disabling it removes that cell.
		if (!showVideoTag) {
			if (weixinVideoTagAdded) {
				weixinVideoTagAdded = false;
				tagAdapter.removeTag(0);
				tagAdapter.notifyDataSetChanged();
			}
		} else {
			// Still enabled and present: a fresh check for new videos is started with the stored
			// update key.
			if (weixinVideoTagAdded) {
				String updateKey = AppPreferences.getUpdateWechatVideoKey();
				videoController.checkNewVideos(updateKey, false);
			}
		}
		// Because the video branch runs first, disabling both with both present removes index 0
		// twice: the video tag first, then the sticker tag that moved up into index 0.
		if (!showStickerTag) {
			if (stickerTagAdded) {
				stickerTagAdded = false;
				// The sticker tag sits right after the video tag when that tag is shown, else it
				// is the first cell.
				if (weixinVideoTagAdded) {
					tagAdapter.removeTag(1);
				} else {
					tagAdapter.removeTag(0);
				}
				tagAdapter.notifyDataSetChanged();
			}
		} else if (stickerTagAdded) {
			// With the sticker tag still present, the highlight guide is shown again and a
			// new-sticker check runs in the background.
			showStickerTagGuide();
			SharedStickerManager.getInstance(activity).checkNewAsync();
		}
	}

	private void initViews(View root) {
		listView = (AppTagListView) root.findViewById(R.id.list_view);
		// Loading more is off; pull-to-refresh and private-folder pull are wired here, the latter
		// only if the private folder feature is enabled.
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(new PullRefreshListener(this));
		listView.setOnScrollListener(new ScrollStateListener(this));
		listView.setPullPrivateEnable(FileExplorerApplication.getInstance().isPrivateFolderEnabled());
		// The multi-select callback gets this fragment, the interaction hub and the list, tagged
		// with the home-page source name.
		editModeListener = new AppTagActionCallback(this, activity, this, scanController, listView,
				"fe_homepage");
		listView.setToolActionBar(toolBar);
		listView.setEditModeListener(editModeListener);
		// The header is inflated without a parent; it is attached in setupList, and findHeaderView
		// searches inside it even before that.
		headerView = LayoutInflater.from(activity).inflate(R.layout.navigation_list_header, null);
		GridView category_grid = (GridView) headerView.findViewById(R.id.category_grid);
		category_grid.setAdapter(categoryAdapter);
		category_grid.setOnItemClickListener(new AppTagItemClickListener(this));
		tagContainer = headerView.findViewById(R.id.app_tag_container);
		tagGrid = (GridView) tagContainer.findViewById(R.id.app_tag_grid);
		tagAdapter = new AppTagAdapter(activity);
		// The tag grid shows at most MAX_TAG_COUNT cells.
		tagAdapter.setLimit(MAX_TAG_COUNT);
		tagGrid.setAdapter(tagAdapter);
		recentHeader = headerView.findViewById(R.id.recent_header);
		tagEmptyView = tagContainer.findViewById(R.id.tag_empty_view);
		recentEmptyView = headerView.findViewById(R.id.recent_empty_view);
		scanningView = headerView.findViewById(R.id.scanning_view);
		listAdapter = new FileGroupAdapter(activity, FileGroupAdapter.ListSource.Main, listView, repository,
				scanController);
	}

	// Shows a guide over the sticker tag cell
	private void showStickerTagGuide() {
		// The sticker cell is the second grid child when the video tag was inserted, else the
		// first; if that child is not laid out yet, no guide is shown.
		final View chvideo;
		if (weixinVideoTagAdded) {
			chvideo = tagGrid.getChildAt(1);
		} else {
			chvideo = tagGrid.getChildAt(0);
		}
		if (chvideo != null) {
			GuideBuilder mask = new GuideBuilder(activity);
			mask.setTargetView(chvideo).setHighlightMode(1)
					.setMaskColor(getResources().getColor(R.color.status_bar_color)).build().show(activity);
		}
	}

	final void setupList() {
		// Header, footer and adapter are attached in this order, then the storage shortcuts are
		// filled and their click listeners wired.
		listView.addHeaderView(headerView);
		View view = LayoutInflater.from(activity)
				.inflate(R.layout.navigation_list_footer, null);
		footerView = view.findViewById(R.id.footer);
		// The footer starts hidden; onScanStarted hides it again while a scan runs.
		footerView.setVisibility(View.GONE);
		View loadMore = view.findViewById(R.id.load_more);
		loadMore.setOnClickListener(new RecentTagClickListener(this));
		listView.addFooterView(view);
		listView.setAdapter(listAdapter);
		updateMenuLayout();
		updatePhoneInfo();
		updateUsbInfo();
		setupMenuItemListeners();
		// Marks the screen as built so later onResume calls go straight to refreshViews.
		initialized = true;
		boolean neverShow = prefs.getBoolean(neverShowKey, false);
		boolean canShow = GuideState.isFinished(activity, 0);
		// The comment dialog is considered only if the user never opted out and guide 0 is
		// finished.
		if (!neverShow && canShow) {
			maybeShowCommentDialog();
		}
	}

	final void refreshViews() {
		updateScanTime();
		// Recent files are loaded only after at least one scan has recorded a time.
		if (!isNeverScanned()) {
			loadRecentFiles();
		}
		if (needsReload) {
			needsReload = false;
			refreshTags();
		}
	}

	final void updateMenuLayout() {
		// With a mounted removable volume the small shortcut row is shown; otherwise the full row
		// is shown and the extra divider and second row are hidden.
		boolean oneline = hasRemovableStorage();
		int lineMode = oneline ? 3 : 2;
		boolean b = lineMode == 3;
		if (b) {
			findHeaderView(R.id.menu_item_layout).setVisibility(View.GONE);
			findHeaderView(R.id.menu_item_layout_small).setVisibility(View.VISIBLE);
		} else {
			findHeaderView(R.id.menu_item_layout).setVisibility(View.VISIBLE);
			findHeaderView(R.id.menu_item_layout_small).setVisibility(View.GONE);
			findHeaderView(R.id.menu_item_layout_divider).setVisibility(
					lineMode == 4 ? View.VISIBLE : View.GONE);
			findHeaderView(R.id.menu_item_layout_2).setVisibility(
					lineMode == 4 ? View.VISIBLE : View.GONE);
		}
	}

	final void updateUsbInfo() {
		// The USB entries, their divider and the free-space text follow whether a mounted
		// removable volume exists; the text is set only when storage info for that volume is
		// available.
		boolean show = hasRemovableStorage();
		View usb = findHeaderView(R.id.menu_list_usb);
		View usb_small = findHeaderView(R.id.menu_list_usb_small);
		TextView usb_info = (TextView) findHeaderView(R.id.usb_info);
		TextView usb_info_small = (TextView) findHeaderView(R.id.usb_info_small);
		View usb_divider = findHeaderView(R.id.usb_divider_small);
		if (usb != null) {
			usb.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (usb_small != null) {
			usb_small.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (usb_divider != null) {
			usb_divider.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		if (show) {
			StorageHelper helper = StorageHelper.getInstance(activity);
			StorageHelper.StorageInfo info = helper.getStorageInfo(storageInfo);
			if (info != null) {
				String optext = activity.getString(R.string.storage_info,
						FileSizeFormatter.formatSize(activity, info.freeBytes));
				if (usb_info != null) {
					usb_info.setText(optext);
				}
				if (usb_info_small != null) {
					usb_info_small.setText(optext);
				}
			}
		}
	}

	private boolean hasRemovableStorage() {
		// Returns on the first mounted removable volume and stores it in storageInfo; with none,
		// or a null list, storageInfo keeps its previous value.
		VolumeUtils.VolumeInfo[] list = StorageHelper.getInstance(activity).getStorageDevices();
		if (list != null) {
			for (VolumeUtils.VolumeInfo i : list) {
				if (i.isMounted() && i.removable) {
					storageInfo = i;
					return true;
				}
			}
		}
		return false;
	}

	final void updateScanTime() {
		// A stored time above 0 means a scan has completed: the time appears in the header and
		// pull-to-refresh label, and tags and the recent header are shown. Otherwise the scanning
		// view replaces them.
		long time = AppPreferences.getLastScanningTime();
		TextView last_scanning_time = (TextView) findHeaderView(R.id.last_scanning_time);
		if (time > 0) {
			last_scanning_time.setVisibility(View.VISIBLE);
			last_scanning_time.setText(activity.getString(R.string.rlv_last_refreshing_time,
					TimeUtils.formatRelativeTime(activity, time)));
			listView.setRefreshTime(activity.getString(R.string.rlv_last_refreshing_time,
					TimeUtils.formatRelativeTime(activity, time)));
			scanningView.setVisibility(View.GONE);
			tagContainer.setVisibility(View.VISIBLE);
			recentHeader.setVisibility(View.VISIBLE);
		} else {
			last_scanning_time.setVisibility(View.GONE);
			listView.setRefreshTime("");
			scanningView.setVisibility(View.VISIBLE);
			tagContainer.setVisibility(View.GONE);
			recentHeader.setVisibility(View.GONE);
			recentEmptyView.setVisibility(View.GONE);
		}
	}

	private boolean isNeverScanned() {
		return AppPreferences.getLastScanningTime() <= 0;
	}

	final void loadRecentFiles() {
		// While tagLoading is true further calls do nothing; this method never clears it. A
		// previous task is cancelled before its replacement starts on the thread pool.
		if (!tagLoading) {
			tagLoading = true;
			if (tagLoadTask != null) {
				tagLoadTask.cancel(true);
			}
			tagLoadTask = new LoadRecentTask(this);
			tagLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Result type of the recent-files task: the loaded tag list together with a scan time.
	 */
	class ScanResult {
		private List<AppTagInfo> files;
		private long scanTime;

		ScanResult(List<AppTagInfo> files, long scanTime) {
			this.files = files;
			this.scanTime = scanTime;
		}

		public long getScanTime() {
			return scanTime;
		}

		public List<AppTagInfo> getFiles() {
			return this.files;
		}
	}

	final void loadAppTags() {
		// Does nothing before initViews has set tagContainer.
		if (tagContainer != null) {
			List<AppTag> list = new ArrayList<>();
			List<AppTag> others = AppTagManager.getInstance().getTags();
			// If the tag manager returns null, neither extra tag is added, the list stays empty
			// and the empty view is shown.
			if (others != null) {
				list.addAll(others);
				if (showVideoTag) {
					// The flags are only reassigned when their tag type is enabled, so a disabled
					// type keeps its previous flag value.
					weixinVideoTagAdded = addWeixinVideoTag(list);
				}
				if (showStickerTag) {
					stickerTagAdded = addStickerTag(list);
				}
			}
			// Empty and grid visibility are exclusive: an empty list shows the empty view and
			// hides the grid.
			tagEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			tagGrid.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
			tagAdapter.setTags(list);
			tagAdapter.notifyDataSetChanged();
		}
	}

	private boolean addWeixinVideoTag(List<AppTag> tags) {
		// 微信视频彩蛋
		Locale locale = Locale.getDefault();
		// The check uses the whole locale string lowercased, so zh_CN and zh_TW both become
		// strings starting with zh and get the tag.
		String language = locale.toString();
		String country = language.toLowerCase();
		if (country.startsWith("zh")) {
			AppTag tag = new AppTag();
			tag.setAppName("zh_cn=" + activity.getResources().getString(R.string.tag_weixin_video));
			if (tags != null) {
				// The video tag is inserted at index 0, ahead of the manager's tags; true is
				// returned even when the list is null.
				tags.add(0, tag);
			}
			return true;
		}
		return false;
	}

	// 微信表情彩蛋,在视频彩蛋后
	private boolean addStickerTag(List<AppTag> tags) {
		// Returns false without touching the list when the Chinese WeChat app is not installed.
		if (!PackageUtil.isChineseWeChatInstalled(activity)) {
			return false;
		}
		AppTag tag = new AppTag();
		tag.setAppName("zh_cn=" + activity.getResources().getString(R.string.weixin_sticker_tag_str));
		// The video tag is detected by rebuilding its exact name and comparing it with the first
		// tag.
		String videoTagName = "zh_cn=" + activity.getResources().getString(R.string.tag_weixin_video);
		AppTag firstTag = tags.isEmpty() ? null : tags.get(0);// 取第一个标签，判断是不是视频彩蛋
		// Either way the sticker tag lands right after a leading video tag, else at index 0: with
		// only the video tag, appending gives index 1; with [video, a, b] it is inserted at index
		// 1, giving [video, sticker, a, b].
		if (tags.size() < 2) {
			if (firstTag != null && videoTagName.equals(firstTag.getAppName())) {// 放在视频彩蛋后面
				tags.add(tag);
			} else {
				tags.add(0, tag);
			}
		} else {
			if (firstTag != null && videoTagName.equals(firstTag.getAppName())) {// 放在视频彩蛋后面
				tags.add(1, tag);
			} else {
				tags.add(0, tag);
			}
		}
		return true;
	}

	private void updatePhoneInfo() {
		StorageHelper helper = StorageHelper.getInstance(activity);
		// Uses the default storage; if no info is returned, the phone entries are left unchanged.
		StorageHelper.StorageInfo info = helper.getStorageInfo(helper.getDefaultStorage());
		if (info != null) {
			TextView info_view = (TextView) findHeaderView(R.id.phone_info);
			TextView info_view_small = (TextView) findHeaderView(R.id.phone_info_small);
			SectorBar sector = (SectorBar) findHeaderView(R.id.phone_sector);
			SectorBar sector_small = (SectorBar) findHeaderView(R.id.phone_sector_small);
			String optext = activity.getString(R.string.storage_info,
					FileSizeFormatter.formatSize(activity, info.freeBytes));
			if (info_view != null) {
				info_view.setText(optext);
			}
			if (info_view_small != null) {
				info_view_small.setText(optext);
			}
			if (sector != null) {
				// The sector shows the used fraction: total 64 GB with 16 GB free gives (64 − 16)
				// / 64 = 0.75.
				sector.setPercent((float) (info.totalBytes - info.freeBytes) / (float) info.totalBytes);
			}
			if (sector_small != null) {
				sector_small.setPercent((float) (info.totalBytes - info.freeBytes) / (float) info.totalBytes);
			}
		}
	}

	/**
	 * Looks up views only inside the header, so ids from the list or footer are not found here.
	 */
	private View findHeaderView(int id) {
		return headerView.findViewById(id);
	}

	public void setupMenuItemListeners() {
		for (int i : MENU_ITEM_IDS) {
			View v = findHeaderView(i);
			if (v != null) {
				v.setOnClickListener(clickListener);
			}
		}
	}

	final void handleClick(int id) {
		// Each shortcut reports a start-module event before switching fragments; the full and
		// small variants of a shortcut share a case, and unknown ids fall back to the same
		// fragment as the phone shortcut.
		switch (id) {
		case R.id.more:
			moreMenu.show();
			break;
		case R.id.menu_list_phone:
		case R.id.menu_list_phone_small:
			Analytics.report(new StartModuleEvent("mobile"));
			activity.switchFragment(2);
			break;
		case R.id.menu_file_clean:
		case R.id.menu_file_clean_small:
			Analytics.report(new StartModuleEvent("cleaner"));
			activity.switchFragment(7);
			break;
		case R.id.menu_list_usb:
		case R.id.menu_list_usb_small:
			Analytics.report(new StartModuleEvent("usb"));
			activity.switchFragment(4);
			break;
		case R.id.search:
			Analytics.report(new StartModuleEvent("search"));
			activity.switchFragment(6);
			break;
		default:
			activity.switchFragment(2);
			break;
		}
	}

	public void exitEditMode() {
		listView.finishActionMode();
	}

	@Override
	public void onLabelResolved(final String path, final String label) {
		// The path and label are saved on the thread pool by a task that holds this fragment.
		new SaveTagTask(this, path, label).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemsFound(ArrayList<FileInfo> files) {
		// Any items found by the hub trigger a recent-files reload, subject to the tagLoading
		// guard.
		loadRecentFiles();
	}

	@Override
	public void onItemsSelected(ArrayList<FileInfo> files) {
		activity.switchFragment(2);
	}

	@Override
	public void onItemsCleaned(ArrayList<FileInfo> list) {
		activity.switchFragment(2);
	}

	@Override
	public void onFinished() {
		activity.switchFragment(2);
	}

	@Override
	public View getItemView(int position) {
		// The position is used as a view id and looked up in the header.
		return findHeaderView(position);
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void refreshList() {
	}

	@Override
	public void onPick(FileInfo file) {
	}

	@Override
	public void dismissDialog() {
	}

	@Override
	public boolean handleMenuAction(int menuActionId, ArrayList<FileInfo> files) {
		return false;
	}

	@Override
	public String getDisplayPath(String path) {
		// This screen has no browsing path of its own; the path, selection and title methods of
		// the host interface return null, false or do nothing.
		return null;
	}

	@Override
	public String getRealPath(String path) {
		return null;
	}

	@Override
	public void runOnUiThread(Runnable call) {
		activity.runOnUiThread(call);
	}

	@Override
	public FileIconHelper getPathBar() {
		return repository;
	}

	@Override
	public FileInfo getFileAt(int position) {
		return null;
	}

	@Override
	public boolean onBackPressed() {
		// Back first leaves multi-select mode and is consumed; only outside it does the base class
		// decide.
		if (listView.isActionMode()) {
			exitEditMode();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public void setListAdapter(FileSorter adapter) {
	}

	@Override
	public void addSingleFile(FileInfo file) {
	}

	@Override
	public boolean navigateTo(String paramString, FileSorter filter) {
		// Reports success without navigating anywhere.
		return true;
	}

	@Override
	public void hideKeyboard() {
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public void finishSelection() {
	}

	@Override
	public ActionBar getActionBarView() {
		return null;
	}

	@Override
	public void updateTitle() {
	}

	@Override
	public List<FileInfo> getSelectedFiles() {
		return null;
	}

	@Override
	public FileConstants.FileCategory getStateHolder() {
		return null;
	}

	private final BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

}
