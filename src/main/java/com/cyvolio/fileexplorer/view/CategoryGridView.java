package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvolio.fileexplorer.widget.EditableGridView;

/**
 * Editable grid that loads its next page when its last item comes into view.
 */
public class CategoryGridView extends EditableGridView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener listener;
	private boolean pullLoadEnable;
	private boolean loadingMore;

	public CategoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loadingMore = false;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	/** Each layout and scroll ends here: the last item coming into view loads the next page. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && pullLoadEnable && !loadingMore
				&& listener != null) {
			loadingMore = true;
			post(listener::onLoadMore);
		}
	}
}
