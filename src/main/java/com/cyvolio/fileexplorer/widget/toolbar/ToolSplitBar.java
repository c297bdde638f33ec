/*
 * Bar that owns the MenuBuilder shared with ToolActionBar and a presenter that lays the menu's
 * items out in this view. After inflation it creates the inflater, the presenter bound to this
 * view, and a fresh menu with that presenter registered. Item clicks arrive through onItemSelected
 * and go to the listener set with setOnMenuItemClickListener.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.fileexplorer.R;

public class ToolSplitBar extends LinearLayout implements
		MenuBuilder.ItemCallback, ToolMenuView {

	private MenuBuilder menu;
	private MenuInflater2 menuInflater;
	private ToolActionMenuPresenter presenter;
	final Context context;

	public ToolSplitBar(Context context) {
		super(context);
		this.context = context;
	}

	public ToolSplitBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ToolSplitBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private MenuItem2.OnMenuItemClickListener itemClickListener;

	public void setOnMenuItemClickListener(
			MenuItem2.OnMenuItemClickListener listener) {
		// Kept for onItemSelected, and also handed to the presenter when one already exists.
		this.itemClickListener = listener;
		if (presenter != null) {
			presenter.setCallback(itemClickListener);
		}
	}

	@Override
	public int getWindowAnimations() {
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menuInflater = new MenuInflater2(context);
		presenter = new ToolActionMenuPresenter(context, R.layout.tool_item_layout);
		presenter.setMenuView(this);

		setMenu(new MenuBuilder(context));
	}

	public void setOverflowIcon(int id) {
		presenter.setOverflowIcon(id);
	}

	public void setItemTextColor(int id) {
		// The resource id is resolved to a color value before it reaches the presenter.
		int color = context.getResources().getColor(id);
		presenter.setItemTextColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void setMenu(MenuBuilder menu) {
		this.menu = menu;

		if (this.menu != null) {
			// Registering calls the presenter's initForMenu with this menu.
			this.menu.addPresenter(presenter);
		}
	}

	public MenuBuilder getMenu() {
		return menu;
	}

	public void inflateMenu(int menuId) {
		// Created lazily in case this runs before onFinishInflate.
		if (menuInflater == null) {
			menuInflater = new MenuInflater2(context);
		}
		menuInflater.inflate(menuId, menu);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (presenter != null) {
			presenter.updateMenuView(false);
		}
		// A showing overflow popup is hidden and reopened after the configuration change.
		if (presenter != null && presenter.isOverflowShowing()) {
			presenter.hideOverflowPopup();
			presenter.showOverflowPopup();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses the overflow when the bar leaves its window.
		presenter.dismissOverflow();
	}

	@Override
	public boolean onItemSelected(ToolMenuItem item) {
		if (itemClickListener != null) {
			return itemClickListener.onMenuItemClick(item);
		}
		return false;
	}
}
