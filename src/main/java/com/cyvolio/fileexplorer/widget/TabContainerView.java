/*
 * Builds equally weighted tabs from the pager adapter's titles and registers itself as the pager's
 * page-change listener, passing each callback on to an optional second listener. Scroll callbacks
 * store the page and fraction and redraw. onDraw slides a bar three density pixels high from that
 * tab's left edge by the fraction of its width. Selection recolors the tabs. Tabs come only from
 * the adapter present when setViewPager runs, so the pager needs its adapter first.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager, with a bar under the current tab that follows
 * the pager's scrolling. Tapping a tab shows its page.
 */
public class TabContainerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int NORMAL_COLOR = 0xFF757575;

	private final Paint indicatorPaint = new Paint();
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int position;
	private float offset;

	public TabContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the bar would never be drawn.
		setWillNotDraw(false);
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already on the pager, so other code must register through
		// this view's setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			final int page = i;
			tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Colors the current tab at once, before any scroll callback arrives, and reaches the
		// second listener only if one is already set.
		onPageSelected(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		offset = 0;
		invalidate();
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(position);
		if (tab != null) {
			// Example: on page 1 at offset 0.5 with tabs 100 px wide, the bar spans 150 to 250 px,
			// halfway toward tab 2.
			float left = tab.getLeft() + offset * tab.getWidth();
			float barHeight = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(left, getHeight() - barHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
		}
	}
}
