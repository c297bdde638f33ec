/*
 * Title-only row for a menu item shown in a list; icons are not displayed. initialize copies the
 * title, id, visibility and enabled state from the item, and the title view is hidden whenever the
 * title is empty.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class ToolListItemView extends LinearLayout implements
		ToolMenuView.ToolMenuItemView {

	private ToolMenuItem itemData;

	private TextView titleView;

	private CharSequence title;

	public ToolListItemView(Context context) {
		this(context, null);
	}

	public ToolListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument LinearLayout constructor exists from API 21, which the annotation records.
	 */
	@TargetApi(21)
	public ToolListItemView(Context context, AttributeSet attrs, int defStyle,
			int defStyleResId) {
		super(context, attrs, defStyle, defStyleResId);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.list_title);
	}

	public void setOnMenuItemClickListener(
			MenuItem2.OnMenuItemClickListener listener) {
		// Before initialize there is no item, so a listener passed then is dropped.
		if (itemData != null) {
			itemData.setOnMenuItemClickListener(listener);
		}
	}

	@Override
	public void initialize(ToolMenuItem itemData, int menuType) {
		this.itemData = itemData;
		setTitle(itemData.getTitle());

		// The row's id becomes the item id.
		setId(itemData.getItemId());

		setVisibility(itemData.isVisible() ? View.VISIBLE : View.GONE);
		setEnabled(itemData.isEnabled());
	}

	@Override
	public ToolMenuItem getItemData() {
		return itemData;
	}

	private void updateTextVisibility() {
		boolean visible = !TextUtils.isEmpty(titleView.getText());
		titleView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		titleView.setText(this.title);
		updateTextVisibility();
	}

	/**
	 * List rows show no icon, so this call does nothing.
	 */
	@Override
	public void setIcon(Drawable icon) {

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The title view follows the row's enabled state.
		titleView.setEnabled(enabled);
	}

	@Override
	public boolean isCollapsed() {
		// false marks this as a list-style, non-collapsed item view.
		return false;
	}
}
