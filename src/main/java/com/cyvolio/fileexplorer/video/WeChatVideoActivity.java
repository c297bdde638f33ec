/*
 * Hosts two video tabs, a local list and a remote list, in a pager with a tab strip, and opens the
 * tab named in the intent. The inner adapter attaches each tab's fragment through one
 * FragmentTransaction per pager update. It finds existing fragments again by a tag built from the
 * container id and position, and marks only the current fragment as visible to the user. Switching
 * tabs reports a page view, and reaching the remote tab can show a one-time mobile data warning.
 * The height getters add the toolbar, tab strip and status bar heights to the pager height.
 */
package com.cyvolio.fileexplorer.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.SmallvideoPagePvEvent;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.widget.PagerAdapterBase;
import com.cyvolio.fileexplorer.widget.TabContainerView;
import com.cyvolio.fileexplorer.widget.ViewPager;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

public class WeChatVideoActivity extends BaseActivity {

	public static final String EXTRA_TAB_INDEX = "tab_index";

	public static final int TAB_LOCAL = 0;

	public static final int TAB_REMOTE = 1;

	private static final String TAG = "WeChatVideoActivity";

	private ViewPager viewPager;
	private TabContainerView tabIndicator;
	private PagerAdapterBase pagerAdapter;
	private ToolActionBar toolBar;
	private final int[] tabTitles = { R.string.tab_local_video, R.string.tab_remote_video };

	private Rect decorRect = new Rect();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weixin_video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initViews();
		// Resets the shared player manager each time this screen is created.
		VideoPlayerManager.getInstance().reset();
	}

	private void initToolBar() {
		toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setTitle(getTitle());
		toolBar.setHomeClick(new FinishClickListener(this));
		ImageView v = (ImageView) toolBar.findViewById(R.id.more);
		v.setVisibility(View.VISIBLE);
		v.setImageResource(R.drawable.icon_upload_light);
		v.setOnClickListener(new ReleaseClickListener(this));
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabIndicator = (TabContainerView) findViewById(R.id.tab_indicator);

		pagerAdapter = new TabPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));

		// Example: a tab_index of 1 opens the remote tab, while a missing extra selects tab 0 and
		// an index like 5 is ignored.
		int tab = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
		if (tab >= 0 && tab < tabTitles.length) {
			viewPager.setCurrentItem(tab, false);
		}
	}

	/**
	 * Caches the visible display frame: once its top is above zero it is returned without asking
	 * the window again. While the top is 0, each call measures again.
	 */
	public int getStatusBarHeight() {
		int h;
		if (decorRect != null && decorRect.top > 0) {
			h = decorRect.top;
		} else {
			getWindow().getDecorView().getWindowVisibleDisplayFrame(decorRect);
			h = decorRect.top;
		}
		return h;
	}

	public int getToolbarAreaHeight() {
		return toolBar.getHeight() + tabIndicator.getHeight() + getStatusBarHeight();
	}

	public int getTotalHeight() {
		return viewPager.getHeight() + getToolbarAreaHeight();
	}

	public int getCurrentTab() {
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	private void showTrafficDialog() {
		boolean showTraffic = AppPreferences.isVideoNetworkTraffic();
		// The preference is cleared before the dialog is shown, so the warning appears at most
		// once, and only on a mobile network.
		if (NetworkUtils.isMobileNetwork(this) && showTraffic) {
			AppPreferences.setVideoNetworkTraffic(false);
			new BaseAlertDialog.AlertDialogBuilder(WeChatVideoActivity.this)
					.setTitle(R.string.network_traffic_dialog_title)
					.setMessage(R.string.network_traffic_dialog_message)
					.setPositiveButton(R.string.confirm_know, null)
					.create()
					.show();
		}
	}

	private class TabPagerAdapter extends PagerAdapterBase {

		/**
		 * Shared by instantiateItem and destroyItem within one pager update; finishUpdate commits
		 * it and sets it back to null.
		 */
		private FragmentTransaction transaction = null;
		private Fragment currentFragment = null;
		private final FragmentManager fragmentManager;

		public TabPagerAdapter() {
			fragmentManager = getFragmentManager();
		}

		/**
		 * Returns null for any index other than the two tab constants; getCount keeps positions to
		 * 0 and 1.
		 */
		public Fragment createFragment(int index) {
			BaseFragment f = null;
			switch (index) {
			case TAB_LOCAL:
				f = new WeChatVideoFragment();
				break;
			case TAB_REMOTE:
				f = new RemoteVideoFragment();
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			final long itemId = getItemId(position);

			String name = makeFragmentName(container.getId(), itemId);

			// A fragment already held by the manager under this tag, such as one detached by
			// destroyItem, is attached again instead of being created twice.
			Fragment fragment = fragmentManager.findFragmentByTag(name);
			if (fragment != null) {
				transaction.attach(fragment);
			} else {
				fragment = createFragment(position);
				transaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
			}
			// Fragments that are not the primary one start with the menu and the user-visible hint
			// off; setPrimaryItem turns them on.
			if (fragment != currentFragment) {
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			// Detaching rather than removing keeps the fragment in the manager under its tag, so
			// instantiateItem can attach it again.
			transaction.detach((Fragment) object);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// commitAllowingStateLoss avoids an exception when the state is already saved.
				// executePendingTransactions runs the commit at once, so the fragment views exist
				// when isViewFromObject is checked.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			if (fragment != currentFragment) {
				if (currentFragment != null) {
					currentFragment.setMenuVisibility(false);
					currentFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				currentFragment = fragment;
				// Example: switching to position 1 may show the traffic dialog and reports
				// "hot_page", while position 0 reports "local". Each report happens only when the
				// primary fragment changes.
				if (position == TAB_REMOTE) {
					showTrafficDialog();
				}
				Analytics.report(new SmallvideoPagePvEvent(position == TAB_REMOTE ? "hot_page" : "local"));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position < 0 || position >= getCount()) {
				return null;
			}
			return getString(tabTitles[position]);
		}

		public long getItemId(int position) {
			final long itemId = position;
			return itemId;
		}

		private String makeFragmentName(int viewId, long id) {
			// Example: container id 42 and position 1 give "fragment:42:1".
			return "fragment:" + viewId + ":" + id;
		}
	}
}
