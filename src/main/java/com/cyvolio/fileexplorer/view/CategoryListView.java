package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.widget.EditableListView;

/**
 * Editable list that loads its next page when its footer comes into view or is tapped.
 */
public class CategoryListView extends EditableListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView footer;
	private OnLoadMoreListener listener;
	private boolean pullLoadEnable;
	private boolean loadingMore;

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout holder = new FrameLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setOnClickListener(new CategoryClickListener(this));
		holder.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		addFooterView(holder, null, false);
	}

	public void setOnRefreshListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		stopLoadMore();
		footer.getLayoutParams().height = enable ? (int) (56 * getResources().getDisplayMetrics().density) : 0;
		footer.requestLayout();
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(R.string.rlv_load_more);
	}

	/** Starts loading the next page, unless one is loading or there is none. */
	void handleClick() {
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			footer.setText(R.string.rlv_loading);
			listener.onLoadMore();
		}
	}

	/** Each layout and scroll ends here: the footer coming into view loads the next page. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int footerPosition = getCount() - getFooterViewsCount();
		if (footerPosition > getHeaderViewsCount() && getLastVisiblePosition() >= footerPosition
				&& pullLoadEnable && !loadingMore) {
			post(this::handleClick);
		}
	}
}
