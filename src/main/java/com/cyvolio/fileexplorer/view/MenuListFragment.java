/*
 * Builds the file explorer's home screen. It is a pull-to-refresh list whose header holds the
 * phone, USB and FTP menu entries, a file category grid, an app tag grid and a recent section, and
 * whose rows are recent file groups. onCreate registers media and Wi-Fi receivers, a scan listener
 * and an EventBus subscriber, then posts two delayed refresh messages. The header and footer are
 * attached on the first resume after a short delay, and mHasInitView then switches later resumes
 * to a plain data reload. Scans, media changes, renames and deletes all end in loadFileGroupInfo,
 * which queries the file group database on an AsyncTask guarded by mIsLoadingFileGroup. onDetach
 * undoes every registration and cancels pending work.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.AppTagHelper;
import com.cyvolio.fileexplorer.apptag.ContentTagHelper;
import com.cyvolio.fileexplorer.apptag.FileGroupDbManager;
import com.cyvolio.fileexplorer.apptag.FileGroupItem;
import com.cyvolio.fileexplorer.apptag.MiFileListManager;
import com.cyvolio.fileexplorer.apptag.SettingManager;
import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.apptag.utils.TimeUtils;
import com.cyvolio.fileexplorer.controller.AppTagAdapter;
import com.cyvolio.fileexplorer.controller.AppTagModeCallBack;
import com.cyvolio.fileexplorer.controller.FTPServerService;
import com.cyvolio.fileexplorer.controller.FileCategoryAdapter;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.AppTagOperationListener;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSortHelper;
import com.cyvolio.fileexplorer.model.IFileInteractionListener;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.utils.VolumeUtils;
import com.cyvolio.fileexplorer.widget.RefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.swiftp.Globals;

/**
 * Serves as the IFileInteractionListener and AppTagOperationListener of its own
 * FileViewInteractionHub. Several listener methods below are empty or return null or false, while
 * rename, delete, move, copy and decompress trigger reloads or navigation.
 */
public class MenuListFragment extends BaseFragment
		implements
			IFileInteractionListener,
			AppTagOperationListener,
			MiFileListManager.OnScanListener
{
	private static final int PROGRESS_ANIM_DURATION = 800;
	/**
	 * Static flag read and cleared by initData, so setting it from anywhere makes the next resume
	 * recompute category info exactly once.
	 */
	public static boolean sNeedRefreshCategory = false;
	/**
	 * Every id here is wired to onClickListener by setUpClick; normal and small variants both
	 * exist because updateMenuLayout shows one of two header layouts.
	 */
	private static int[] mMenuListId = { R.id.menu_list_phone,
			R.id.menu_list_usb, R.id.menu_list_ftp, R.id.menu_list_ftp_small,
			R.id.menu_list_phone_small, R.id.menu_list_usb_small };
	private View mRootView;
	private View mHeaderView;
	private FileExplorerActivity mActivity;
	private FileIconHelper mFileIconHelper;
	private AppTagListView mListView;
	private FileCategoryHelper mFileCategoryHelper;
	private FileCategoryAdapter mFileCategoryAdapter;
	/**
	 * Written as a side effect of hasUsbVolume and not cleared when no USB volume is found, so it
	 * is only read right after hasUsbVolume returned true.
	 */
	private VolumeUtils.VolumeInfo mUsbVolume;

	private AppTagAdapter mAppTagAdapter;
	private FileGroupAdapter mFileGroupAdapter;

	private GridView mTagGridView;
	private View mAppTagLayout;

	private View mRecentHeader;

	private View mTagEmptyView;
	private View mRecentEmptyView;
	private View mFooterView;
	private View mScanningView;

	private FileViewInteractionHub mInteractionHub;

	private final static int MSG_REFRESH_APPTAG = 1;
	private final static int MSG_REFRESH_FILEINFO = 2;
	/**
	 * Delay in milliseconds applied to both refresh messages posted in onCreate.
	 */
	private final static long REFRESH_APPTAG_DELAY = 600;
	/**
	 * Passed to AppTagAdapter.setMaxCount to cap the tag grid.
	 */
	private final static int APP_TAG_MAX_COUNT = 8;
	/**
	 * Number of recent groups shown; loadFileGroupInfo trims its result to this and shows the
	 * footer only when the database holds more groups.
	 */
	private final static int RECENT_GROUP_COUNT = 20;

	/**
	 * Runs on the thread that constructs the fragment and handles the two startup refreshes;
	 * onDetach removes both message types so neither fires after detach.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_REFRESH_APPTAG :
				{
					// Non-forced scan, unlike pull-to-refresh which passes true.
					refreshFileGroupInfo(false);
				}
					break;
				case MSG_REFRESH_FILEINFO :
					refreshFileListInfo();
					break;
				default :
					break;
			}
		}
	};
	/**
	 * Becomes true only at the end of initUIDelay; onResume uses it to choose between reloading
	 * data and first-time view setup.
	 */
	private boolean mHasInitView = false;
	/**
	 * Set when a group load starts and cleared in its onPostExecute, so calls arriving during a
	 * load are dropped, not queued.
	 */
	private boolean mIsLoadingFileGroup = false;
	private AsyncTask<Void, Void, Void> mRefreshCategoryInfoTask;
	private AsyncTask<Void, Void, ResultHolder> mLoadFileGroupInfoTask;

	/**
	 * On any mount or removal, USB detection runs first so updateMenuLayout sees the new volume
	 * state, then the recent groups are reloaded.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
					|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
					|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
					|| Intent.ACTION_MEDIA_REMOVED.equals(action))
			{
				updateUsbVolume();
				updateMenuLayout();
				loadFileGroupInfo();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be a FileExplorerActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (FileExplorerActivity) getActivity();

		setHasOptionsMenu(true);

		mFileCategoryHelper = new FileCategoryHelper(mActivity);
		mFileCategoryAdapter = new FileCategoryAdapter(mActivity,
				mFileCategoryHelper);

		mFileIconHelper = FileIconHelper.getInstance(mActivity);

		mInteractionHub = new FileViewInteractionHub(this, 5);

		mInteractionHub.setAppTagOperationListener(this);

		// Media broadcasts carry file scheme data URIs, so without addDataScheme("file") the
		// filter would not match them.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		iFilter.addDataScheme("file");
		mActivity.registerReceiver(mReceiver, iFilter);

		// Wi-Fi and connectivity changes only refresh the FTP indicator through wifiReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mActivity.registerReceiver(wifiReceiver, filter);

		MiFileListManager manager = MiFileListManager.getInstance(mActivity);

		manager.registerOnScanListener(this);

		// Enables delivery of FtpChange events to onEventMainThread.
		EventBus.getDefault().register(this);

		// Category counts and a non-forced file scan both start 600 ms after creation, through
		// mHandler.
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_FILEINFO,
				REFRESH_APPTAG_DELAY);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_APPTAG,
				REFRESH_APPTAG_DELAY);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The first resume defers header attachment by 50 ms; the runnable rechecks mHasInitView
		// and isDetached because a second resume or a detach may happen before it runs.
		if (mHasInitView)
		{
			initData();
		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!mHasInitView && !isDetached())
					{
						initUIDelay();
						initData();
					}
				}
			}, 50);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaves list edit mode so an open selection ActionMode does not outlive the visible
		// screen.
		this.exitEditMode();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Each registration made in onCreate is undone here in matching pairs.
		mActivity.unregisterReceiver(mReceiver);
		mActivity.unregisterReceiver(wifiReceiver);
		MiFileListManager.getInstance(mActivity)
				.unRegisterOnScanListener(this);

		EventBus.getDefault().unregister(this);
		mHandler.removeMessages(MSG_REFRESH_APPTAG);
		mHandler.removeMessages(MSG_REFRESH_FILEINFO);
		// The category task is cancelled with interruption, the group task without it; in both
		// cases AsyncTask skips onPostExecute once cancelled.
		if (mRefreshCategoryInfoTask != null)
		{
			mRefreshCategoryInfoTask.cancel(true);
		}
		if (mLoadFileGroupInfoTask != null)
		{
			mLoadFileGroupInfoTask.cancel(false);
		}
	}

	/**
	 * Results are not returned here; the fragment hears about scan outcomes only as the
	 * OnScanListener it registered in onCreate.
	 */
	private void refreshFileGroupInfo(boolean force)
	{
		MiFileListManager manager = MiFileListManager
				.getInstance(this.mActivity);
		manager.getAllFilesListAsync(force);
	}

	/**
	 * Recomputes category info on a pool thread, then notifies the adapter on the UI thread. Each
	 * call replaces mRefreshCategoryInfoTask, so onDetach can cancel only the latest one. The
	 * thread pool lets it run alongside a group load.
	 */
	public void refreshFileListInfo()
	{
		mRefreshCategoryInfoTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				mFileCategoryHelper.refreshCategoryInfo();
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				mFileCategoryAdapter.notifyDataSetChanged();
			}
		};
		mRefreshCategoryInfoTask
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Acts only while resumed: it empties the recent list, hides the footer and recomputes the
	 * scanning header.
	 */
	@Override
	public void onDataReset()
	{
		if (this.isResumed())
		{
			if (mFileGroupAdapter != null)
			{
				mFileGroupAdapter.setData(null);
				mFileGroupAdapter.notifyDataSetChanged();
			}
			if (mFooterView != null)
				mFooterView.setVisibility(View.GONE);
			updateScanningView();
		}
	}

	/**
	 * For example, newFileCount 3 shows the found_new_files plural formatted with 3. The reload
	 * needs the fragment resumed, but the refresh indicator is stopped in every case so a pull
	 * started earlier does not keep spinning.
	 */
	@Override
	public void onScanFinish(int newFileCount)
	{
		if (isResumed())
		{
			if (newFileCount > 0)
			{
				String message = mActivity.getResources().getQuantityString(
						R.plurals.found_new_files, newFileCount, newFileCount);
				((ToastTextView) mRootView.findViewById(R.id.toast))
						.show(message);
			}
			loadFileGroupInfo();
		}
		if (mListView != null && mListView.isRefreshing())
		{
			mListView.onRefreshComplete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The action bar is customised before the layout is inflated, each time a view is created.
		initActionBar(mActivity);
		mRootView = inflater.inflate(R.layout.navigation_list_fragment,
				container, false);
		initUI(mRootView);
		return mRootView;
	}

	/**
	 * Throws if the host has no action bar. setDisplayOptions with only DISPLAY_SHOW_CUSTOM
	 * replaces all display flags, so only the custom title view remains.
	 */
	private void initActionBar(Activity activity)
	{
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null)
		{
			throw new RuntimeException("ActionBar must not be null");
		}
		// 显示视图
		View view = activity.getLayoutInflater().inflate(
				R.layout.action_bar_title, null);
		// 设置自定义显示的视图
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(view, params);
		// The search button shares onClickListener with the menu entries and routes through
		// onItemClick.
		view.findViewById(R.id.search).setOnClickListener(onClickListener);
	}

	private void initUI(View rootView)
	{
		// Creates views and adapters but attaches nothing to the list; initUIDelay does that
		// later.
		mListView = (AppTagListView) rootView.findViewById(R.id.list_view);
		mListView.setPullLoadEnable(false);
		// Pull-to-refresh recomputes category counts and forces a rescan; load-more is disabled
		// just above, so onLoadMore stays empty.
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshFileListInfo();
				refreshFileGroupInfo(true);
			}

			@Override
			public void onLoadMore()
			{
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Icon loading pauses only during a fling and resumes on idle or touch scrolling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					FileIconHelper.getInstance(mActivity).pauseLoads();
				else
					FileIconHelper.getInstance(mActivity).resumeLoads();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}
		});

		// Pull-to-refresh is turned off for the lifetime of the selection ActionMode and restored
		// after the parent callback finishes.
		mListView.setEditModeListener(new AppTagModeCallBack(mActivity, this,
				mInteractionHub, mListView)
		{
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				mListView.setPullRefreshEnable(false);
				return super.onCreateActionMode(mode, menu);
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode)
			{
				super.onDestroyActionMode(actionMode);
				mListView.setPullRefreshEnable(true);
			}
		});
		// Inflated without a parent; this fragment's own findViewById looks views up in this
		// header, not in mRootView.
		mHeaderView = LayoutInflater.from(mActivity).inflate(
				R.layout.navigation_list_header, null);
		GridView categoryGridView = (GridView) mHeaderView
				.findViewById(R.id.category_grid);
		categoryGridView.setAdapter(mFileCategoryAdapter);
		categoryGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// getItem may return null; a click opens the category fragment only for a
						// real item.
						FileCategoryHelper.CategoryItem item = (FileCategoryHelper.CategoryItem) mFileCategoryAdapter
								.getItem(position);
						if (null != item)
						{
							mActivity.showFragmentWithTag(1,
									item.mFileCategory);
						}
					}
				});

		mAppTagLayout = mHeaderView.findViewById(R.id.app_tag_container);
		mTagGridView = (GridView) mAppTagLayout.findViewById(R.id.app_tag_grid);
		mAppTagAdapter = new AppTagAdapter(mActivity);
		mAppTagAdapter.setMaxCount(APP_TAG_MAX_COUNT);

		mTagGridView.setAdapter(mAppTagAdapter);
		mRecentHeader = mHeaderView.findViewById(R.id.recent_header);

		mTagEmptyView = mAppTagLayout.findViewById(R.id.tag_empty_view);
		mRecentEmptyView = mHeaderView.findViewById(R.id.recent_empty_view);
		mScanningView = mHeaderView.findViewById(R.id.scanning_view);

		// Created here but set on the list only in initUIDelay, after the header and footer are
		// added.
		mFileGroupAdapter = new FileGroupAdapter(mActivity,
				FileGroupAdapter.Page.Main, mListView, mFileIconHelper,
				mInteractionHub);
	}

	/**
	 * The header and footer are added before setAdapter, which older ListView versions require.
	 * Header content is then filled in, and clicks are wired last before the flag is set.
	 */
	private void initUIDelay()
	{
		mListView.addHeaderView(mHeaderView);
		View footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.navigation_list_footer, null);
		// The inner footer view stays hidden until a group load finds more than RECENT_GROUP_COUNT
		// groups.
		mFooterView = footerView.findViewById(R.id.footer);
		mFooterView.setVisibility(View.GONE);
		footerView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						AppTagActivity.startRecentActivity(mActivity, 18);
					}
				});
		mListView.addFooterView(footerView);
		mListView.setAdapter(mFileGroupAdapter);
		updateMenuLayout();
		initStorageProgress();
		updateUsbVolume();
		setUpClick();
		mHasInitView = true;
	}

	/**
	 * Runs on every resume once views exist. Until a first scan has recorded a time, the group
	 * load is skipped and only the scanning header is shown.
	 */
	private void initData()
	{
		updateScanningView();
		if (!isFirstScanning())
			loadFileGroupInfo();
		if (sNeedRefreshCategory)
		{
			sNeedRefreshCategory = false;
			refreshFileListInfo();
		}
	}

	/**
	 * Count starts at 2 for phone and FTP, plus 1 for a mounted USB volume. With no USB, count is
	 * 2 and the normal layout is shown; with USB, count is 3 and the small layout is shown.
	 */
	private void updateMenuLayout()
	{
		int count = 2;
		if (hasUsbVolume())
		{
			count++;
		}
		boolean isSmall = count == 3;
		if (isSmall)
		{
			findViewById(R.id.menu_item_layout).setVisibility(View.GONE);
			findViewById(R.id.menu_item_layout_small).setVisibility(
					View.VISIBLE);
		}
		else
		{
			findViewById(R.id.menu_item_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_item_layout_small).setVisibility(View.GONE);
			findViewById(R.id.menu_item_layout_divider).setVisibility(
					count == 4 ? View.VISIBLE : View.GONE);
			findViewById(R.id.menu_item_layout_2).setVisibility(
					count == 4 ? View.VISIBLE : View.GONE);
		}

		boolean isOpen = FTPServerService.isRunning();
		updateFtpInfo(isOpen);
	}

	/**
	 * Globals gets the context before isWifiEnabled is queried. FTP shows as on only when the
	 * server runs and Wi-Fi is enabled; for example, a running server with Wi-Fi off shows the off
	 * icon. Normal and small views are both updated because either layout may be visible.
	 */
	private void updateFtpInfo(boolean isOpen)
	{
		Globals.setContext(getContext());
		boolean isWifi = FTPServerService.isWifiEnabled();

		ImageView ftpIcon = (ImageView) findViewById(R.id.ftp_icon);
		ImageView ftpIconSmall = (ImageView) findViewById(R.id.ftp_icon_small);
		TextView ftpInfo = (TextView) findViewById(R.id.ftp_info);
		TextView ftpInfoSmall = (TextView) findViewById(R.id.ftp_info_small);

		isOpen = isWifi && isOpen;
		ftpIcon.setImageResource(isOpen ? R.drawable.menu_ftp_icon
				: R.drawable.menu_ftp_off_icon);
		ftpIconSmall.setImageResource(isOpen ? R.drawable.menu_ftp_icon
				: R.drawable.menu_ftp_off_icon);

		ftpInfo.setText(isOpen ? R.string.ftp_on : R.string.ftp_off);
		ftpInfoSmall.setText(isOpen ? R.string.ftp_on : R.string.ftp_off);
	}

	/**
	 * Each view is null-checked before use. Free space text is set only when a USB volume is
	 * present and its storage info is available.
	 */
	private void updateUsbVolume()
	{
		boolean has = hasUsbVolume();
		View menuListUsb = findViewById(R.id.menu_list_usb);
		View menuListUsbSmall = findViewById(R.id.menu_list_usb_small);
		TextView usbInfo = (TextView) findViewById(R.id.usb_info);
		TextView usbInfoSmall = (TextView) findViewById(R.id.usb_info_small);
		View usbDivider = findViewById(R.id.usb_divider_small);

		if (menuListUsb != null)
			menuListUsb.setVisibility(has ? View.VISIBLE : View.GONE);
		if (menuListUsbSmall != null)
			menuListUsbSmall.setVisibility(has ? View.VISIBLE : View.GONE);
		if (usbDivider != null)
			usbDivider.setVisibility(has ? View.VISIBLE : View.GONE);

		if (has)
		{
			VolumeUtils.VolumeInfo volume = mUsbVolume;
			StorageHelper helper = StorageHelper.getInstance(mActivity);
			StorageHelper.SDCardInfo sdCardInfo = helper
					.getStorageInfoForVolume(volume);

			if (sdCardInfo != null)
			{
				String usbInfoTemp = mActivity.getString(
						R.string.storage_info,
						FileSizeFormatter.formatSize(mActivity,
								sdCardInfo.free));
				if (usbInfo != null)
					usbInfo.setText(usbInfoTemp);
				if (usbInfoSmall != null)
					usbInfoSmall.setText(usbInfoTemp);
			}
		}
	}

	/**
	 * The first volume that is both USB and mounted wins and is stored in mUsbVolume; a null
	 * volume list yields false.
	 */
	private boolean hasUsbVolume()
	{
		StorageHelper helper = StorageHelper.getInstance(mActivity);
		VolumeUtils.VolumeInfo[] volumes = helper.getMountVolumeList();

		if (volumes != null)
		{
			for (VolumeUtils.VolumeInfo volume : volumes)
			{
				if (volume.isUsb(mActivity) && volume.isVolumeMounted())
				{
					mUsbVolume = volume;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A positive last scan time means a scan has completed. Its formatted time then goes both to
	 * the header text and to the list's pull header, and the tag and recent sections are shown.
	 * Otherwise those sections and the recent empty view are hidden behind the scanning view.
	 */
	private void updateScanningView()
	{
		long time = SettingManager.getLastScanningTime();
		TextView lastScanTv = (TextView) findViewById(R.id.last_scanning_time);
		if (time > 0)
		// 非首次加载
		{
			lastScanTv.setVisibility(View.VISIBLE);
			lastScanTv.setText(mActivity.getString(
					R.string.rlv_last_refreshing_time,
					TimeUtils.format(mActivity, time)));

			mListView.setRefreshTime(mActivity.getString(
					R.string.rlv_last_refreshing_time,
					TimeUtils.format(mActivity, time)));
			mScanningView.setVisibility(View.GONE);
			mAppTagLayout.setVisibility(View.VISIBLE);
			mRecentHeader.setVisibility(View.VISIBLE);
		}
		else
		// 首次加载
		{
			lastScanTv.setVisibility(View.GONE);
			mListView.setRefreshTime("");
			mScanningView.setVisibility(View.VISIBLE);
			mAppTagLayout.setVisibility(View.GONE);
			mRecentHeader.setVisibility(View.GONE);
			mRecentEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same test as updateScanningView, inverted: a time of zero or less counts as no completed
	 * scan.
	 */
	private boolean isFirstScanning()
	{
		long time = SettingManager.getLastScanningTime();
		return time <= 0;
	}

	/**
	 * Loads the first RECENT_GROUP_COUNT recent groups plus the total group count off the UI
	 * thread, then fills the adapter, footer and empty view.
	 */
	private void loadFileGroupInfo()
	{
		if (mIsLoadingFileGroup)
		{
			return;
		}
		mIsLoadingFileGroup = true;
		if (mLoadFileGroupInfoTask != null)
		{
			mLoadFileGroupInfoTask.cancel(true);
		}
		mLoadFileGroupInfoTask = new AsyncTask<Void, Void, ResultHolder>()
		{
			@Override
			protected ResultHolder doInBackground(Void... params)
			{
				// The application context is used for the singleton helpers so they do not hold
				// the activity.
				Context context = mActivity.getApplicationContext();
				AppTagHelper.getInstance().init(context);

				// 第一步加载并刷新标签
				publishProgress();

				ContentTagHelper.getInstance().init(context);
				FileGroupDbManager dbManager = FileGroupDbManager
						.getInstance(context);
				// 不断加倍查询数量，直到取到足够的分组
				int multiple = 1;
				List<FileGroupItem> list;
				long count;
				do
				{
					list = dbManager.loadAllFileGroupItems(null, null, 0l,
							RECENT_GROUP_COUNT * multiple);
					multiple *= 2;
					// The total is re-read on every pass, so groups added during the loop affect
					// its exit test.
					count = dbManager.getFileGroupCount();
				} while (list.size() < RECENT_GROUP_COUNT
						&& count > RECENT_GROUP_COUNT);
				return new ResultHolder(list, count);
			}

			@Override
			protected void onProgressUpdate(Void... values)
			{
				refreshTagView();
			}

			@Override
			protected void onPostExecute(ResultHolder holder)
			{
				// Runs on the UI thread, so the tag grid is redrawn again here with the fully
				// initialised helpers.
				boolean hasMoreGroup;
				updateScanningView();
				refreshTagView();
				List<FileGroupItem> list = holder.getList();
				// Example: 40 items loaded with a total of 35 shows 20 rows and the footer; a
				// total of exactly 20 shows no footer.
				if (list.size() > RECENT_GROUP_COUNT)
				{
					list = list.subList(0, RECENT_GROUP_COUNT);
				}
				hasMoreGroup = holder.getCount() > RECENT_GROUP_COUNT;

				mFileGroupAdapter.setData(list);
				mFileGroupAdapter.notifyDataSetChanged();

				if (mFooterView != null)
				{
					mFooterView.setVisibility(hasMoreGroup ? View.VISIBLE
							: View.GONE);
				}

				// The recent empty view appears only when no group was loaded.
				boolean isEmpty = list == null || list.size() == 0;
				mRecentEmptyView.setVisibility(isEmpty ? View.VISIBLE
						: View.GONE);
				// Cleared only after the UI is updated, so a concurrent loadFileGroupInfo call is
				// ignored until now.
				mIsLoadingFileGroup = false;
			}

		};
		mLoadFileGroupInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Copies the helper's list into a fresh one so the adapter does not hold the helper's list; a
	 * null list counts as empty and shows the tag empty view instead of the grid.
	 */
	private void refreshTagView()
	{
		if (mAppTagLayout != null)
		{
			List<AppTag> tagList = new ArrayList<AppTag>();
			List<AppTag> cloneList = AppTagHelper.getInstance().getAppTagList();
			if (cloneList != null)
			{
				tagList.addAll(cloneList);
			}
			mTagEmptyView.setVisibility(tagList.isEmpty() ? View.VISIBLE
					: View.GONE);
			mTagGridView.setVisibility(tagList.isEmpty() ? View.GONE
					: View.VISIBLE);
			mAppTagAdapter.setData(tagList);
			mAppTagAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets phone free space text and the used fraction, (total - free) / total; for example, total
	 * 32 GB with 8 GB free gives 0.75. It runs only during first setup, not on every resume.
	 */
	private void initStorageProgress()
	{
		StorageHelper helper = StorageHelper.getInstance(mActivity);

		VolumeUtils.VolumeInfo volume = helper.getPrimaryStorageVolume();
		StorageHelper.SDCardInfo sdCardInfo = helper
				.getStorageInfoForVolume(volume);
		if (sdCardInfo != null)
		{
			TextView phoneInfo = (TextView) findViewById(R.id.phone_info);
			TextView phoneInfoSmall = (TextView) findViewById(R.id.phone_info_small);
			SectorBar phoneSector = (SectorBar) findViewById(R.id.phone_sector);
			SectorBar phoneSectorSmall = (SectorBar) findViewById(R.id.phone_sector_small);

			String infoStr = mActivity.getString(R.string.storage_info,
					FileSizeFormatter.formatSize(mActivity, sdCardInfo.free));

			if (phoneInfo != null)
				phoneInfo.setText(infoStr);
			if (phoneInfoSmall != null)
				phoneInfoSmall.setText(infoStr);

			if (phoneSector != null)
			{
				phoneSector
						.setPercent((float) (sdCardInfo.total - sdCardInfo.free)
								/ sdCardInfo.total);
			}
			if (phoneSectorSmall != null)
			{
				phoneSectorSmall
						.setPercent((float) (sdCardInfo.total - sdCardInfo.free)
								/ sdCardInfo.total);
			}
		}
	}

	/**
	 * Shadows the usual lookup with a header-scoped one; the menu, storage, FTP and scanning views
	 * all live in mHeaderView.
	 */
	private View findViewById(int id)
	{
		return mHeaderView.findViewById(id);
	}

	/**
	 * Missing ids are skipped, so only entries present in the inflated header get listeners.
	 */
	public void setUpClick()
	{
		for (int id : mMenuListId)
		{
			View v = findViewById(id);
			if (v != null)
				v.setOnClickListener(onClickListener);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onItemClick(v.getId());
		}
	};

	/**
	 * Maps view ids to fragment tags on the activity; unknown ids fall back to the same tag as the
	 * phone entry.
	 */
	private void onItemClick(int id)
	{
		switch (id)
		{
			case R.id.search :
				mActivity.showFragmentWithTag(6);
				break;
			case R.id.menu_list_phone :
			case R.id.menu_list_phone_small :
				mActivity.showFragmentWithTag(2);
				break;
			case R.id.menu_list_ftp :
			case R.id.menu_list_ftp_small :
				mActivity.showFragmentWithTag(3);
				break;
			case R.id.menu_list_usb :
			case R.id.menu_list_usb_small :
				mActivity.showFragmentWithTag(4);
				break;
			default :
				mActivity.showFragmentWithTag(2);
				break;
		}
	}

	/**
	 * The database path is updated on a pool thread, then the recent groups reload on the UI
	 * thread so rows show the new name.
	 */
	@Override
	public void onFileRename(final String oldPath, final String newPath)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				FileGroupDbManager dbManager = FileGroupDbManager
						.getInstance(mActivity);
				dbManager.renameFile(oldPath, newPath);
				return null;
			}

			@Override
			protected void onPostExecute(Object o)
			{
				loadFileGroupInfo();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A delete reloads the recent groups, while move, copy and decompress switch to the same
	 * fragment as the phone entry.
	 */
	@Override
	public void onFileDelete(ArrayList<FileInfo> files)
	{
		loadFileGroupInfo();
	}

	@Override
	public void onFileMove(ArrayList<FileInfo> files)
	{
		mActivity.showFragmentWithTag(2);
	}

	@Override
	public void onFileCopy(ArrayList<FileInfo> files)
	{
		mActivity.showFragmentWithTag(2);
	}

	@Override
	public void onFileDecompress()
	{
		mActivity.showFragmentWithTag(2);
	}

	/**
	 * Called from onPause; it relies on mListView having been set by initUI.
	 */
	public void exitEditMode()
	{
		mListView.exitEditMode();
	}

	@Override
	public boolean onOperation(int id, ArrayList<FileInfo> checkedFileInfos)
	{
		return false;
	}

	@Override
	public void onDataChanged()
	{

	}

	@Override
	public void onPick(FileInfo f)
	{

	}

	@Override
	public String getDisplayPath(String path)
	{
		return null;
	}

	@Override
	public String getRealPath(String displayPath)
	{
		return null;
	}

	@Override
	public View getViewById(int id)
	{
		return findViewById(id);
	}

	@Override
	public void showConfirmBar()
	{

	}

	@Override
	public void runOnUiThread(Runnable r)
	{
		mActivity.runOnUiThread(r);
	}

	@Override
	public FileIconHelper getFileIconHelper()
	{
		return mFileIconHelper;
	}

	@Override
	public Context getContext()
	{
		return mActivity;
	}

	@Override
	public FileInfo getItem(int pos)
	{
		return null;
	}

	@Override
	public void sortCurrentList(FileSortHelper sort)
	{

	}

	@Override
	public void addSingleFile(FileInfo file)
	{

	}

	@Override
	public boolean onRefreshFileList(String path, FileSortHelper sort)
	{
		return false;
	}

	@Override
	public void updateUI()
	{

	}

	@Override
	public void onTabUnSelected()
	{

	}

	@Override
	public void onTabSelected()
	{

	}

	@Override
	public ActionBar getPathActionBar()
	{
		return null;
	}

	@Override
	public void showEmptyView()
	{

	}

	@Override
	public List<FileInfo> getFileList()
	{
		return null;
	}

	@Override
	public FileConstants.FileCategory getCategory()
	{
		return null;
	}

    @Override
    public boolean onBack()
    {
        return super.onBack();
    }

	/**
	 * Ignores the intent's contents and reads the current running state of the FTP service
	 * instead.
	 */
	BroadcastReceiver wifiReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			boolean isRun = FTPServerService.isRunning();
			updateFtpInfo(isRun);
		}
	};

	/**
	 * EventBus calls this on the main thread for each posted FtpChange, using the state the event
	 * carries rather than querying the service.
	 */
	public void onEventMainThread(FtpChange mode)
	{
		updateFtpInfo(mode.isRunning());
	}

	/**
	 * Pairs the loaded list, which may be longer than RECENT_GROUP_COUNT, with the total group
	 * count so onPostExecute can trim the list and decide the footer.
	 */
	private class ResultHolder
	{
		private List<FileGroupItem> list;
		private long count;

		public long getCount()
		{
			return count;
		}

		public List<FileGroupItem> getList()
		{
			return list;
		}

		private ResultHolder(List<FileGroupItem> list, long count)
		{
			this.list = list;
			this.count = count;
		}
	}
}
