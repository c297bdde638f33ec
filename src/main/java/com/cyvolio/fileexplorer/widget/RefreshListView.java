package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

/**
 * ListView with pull to refresh: dragging the list down from its top opens a header, and releasing
 * it past the refresh height starts a refresh. A longer pull, when enabled, asks the listener to
 * open the private folder instead. A footer loads the next page when it comes into view or is
 * tapped.
 */
public class RefreshListView extends ListView {

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();

		/** The list was pulled down past the private-folder height and released. */
		void checkLockPattern();
	}

	private final TextView header;
	private final TextView footer;
	private final int refreshHeight;
	private RefreshListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean pullPrivateEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean pulling;
	private float lastY = -1;
	private CharSequence refreshingText;
	private String refreshTime;

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
		refreshingText = context.getText(R.string.rlv_refreshing);
		header = addBar(true);
		footer = addBar(false);
		footer.setOnClickListener(v -> startLoadMore());
		setPullLoadEnable(true);
	}

	private TextView addBar(boolean top) {
		FrameLayout holder = new FrameLayout(getContext());
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		holder.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		if (top) {
			addHeaderView(holder, null, false);
		} else {
			addFooterView(holder, null, false);
		}
		return bar;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loadingMore = false;
		footer.setText(R.string.rlv_load_more);
		setBarHeight(footer, enable ? refreshHeight : 0);
	}

	public void setPullPrivateEnable(boolean enable) {
		pullPrivateEnable = enable;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		setBarHeight(header, header.getLayoutParams().height);
	}

	public void setRefreshingText(int resId) {
		refreshingText = getContext().getText(resId);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void stopRefresh() {
		refreshing = false;
		setBarHeight(header, 0);
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(R.string.rlv_load_more);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
			loadingMore = true;
			footer.setText(R.string.rlv_loading);
			listener.onLoadMore();
		}
	}

	/** Sets the bar's height and, for the header, the text that fits that height. */
	private void setBarHeight(TextView bar, int height) {
		if (bar == header) {
			CharSequence state = refreshing ? refreshingText : getContext().getText(
					pullPrivateEnable && height >= 3 * refreshHeight ? R.string.rlv_release_private
							: height >= refreshHeight ? R.string.rlv_release_refresh : R.string.rlv_pull_refresh);
			bar.setText(TextUtils.isEmpty(refreshTime) ? state : state + "\n" + refreshTime);
		}
		bar.getLayoutParams().height = Math.max(height, 0);
		bar.requestLayout();
	}

	/** Each layout and scroll ends here: the footer coming into view loads the next page. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int footerPosition = getCount() - getFooterViewsCount();
		if (footerPosition > getHeaderViewsCount() && getLastVisiblePosition() >= footerPosition
				&& pullLoadEnable && !loadingMore) {
			post(this::startLoadMore);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
			if (pullRefreshEnable && !refreshing && atTop && (height > 0 || dy > 0)) {
				if (!pulling) {
					// The list lets go of the touch, so no row is pressed, tapped or long-pressed.
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// The header opens at half the finger's travel.
				setBarHeight(header, height + (int) (dy / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling) {
				pulling = false;
				if (pullPrivateEnable && height >= 3 * refreshHeight && listener != null) {
					setBarHeight(header, 0);
					listener.checkLockPattern();
				} else if (height >= refreshHeight && listener != null) {
					refreshing = true;
					setBarHeight(header, refreshHeight);
					listener.onRefresh();
				} else {
					setBarHeight(header, 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
