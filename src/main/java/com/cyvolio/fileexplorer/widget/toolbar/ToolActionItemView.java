/*
 * Icon-and-title view for one menu item shown on the split bar. initialize copies the item's
 * title, icon, id, visibility and enabled state into the view. A click anywhere on the view passes
 * the item to the invoker set with setItemInvoker.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class ToolActionItemView extends LinearLayout implements
		View.OnClickListener, ToolMenuView.ToolMenuItemView {

	private ImageView iconView;
	private TextView titleView;

	private CharSequence title;
	private ToolMenuItem itemData;
	private MenuBuilder.ItemCallback invoker;

	public ToolActionItemView(Context context) {
		this(context, null);
	}

	public ToolActionItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolActionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemInvoker(MenuBuilder.ItemCallback invoker) {
		this.invoker = invoker;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(R.id.menu_icon);
		titleView = (TextView) findViewById(R.id.menu_title);
		// The inflated layout must contain views with ids menu_icon and menu_title.
		setOnClickListener(this);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		if (invoker != null) {
			invoker.onItemSelected(itemData);
		}
	}

	@Override
	public void initialize(ToolMenuItem itemData, int menuType) {
		// itemData is set first because updateTextVisibility, which runs from setTitle and
		// setIcon, reads its show-as-action.
		this.itemData = itemData;

		setTitle(itemData.getTitle());
		setIcon(itemData.getIcon());
		// The view's id becomes the item id.
		setId(itemData.getItemId());

		setVisibility(itemData.isVisible() ? View.VISIBLE : View.GONE);
		setEnabled(itemData.isEnabled());
	}

	@Override
	public ToolMenuItem getItemData() {
		return itemData;
	}

	private void updateTextVisibility() {
		// The title shows only if it is non-empty and either no icon is set or the item is
		// SHOW_IF_ROOM. For example, an icon with SHOW_ALWAYS shows the icon alone, and itemData
		// is read only when a drawable is present.
		boolean visible = !TextUtils.isEmpty(titleView.getText());
		boolean iconVisible = iconView.getDrawable() == null
				|| (itemData.getShowAsAction() == MenuItem2.SHOW_IF_ROOM);
		visible &= iconVisible;
		titleView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		titleView.setText(this.title);
		updateTextVisibility();
	}

	@Override
	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		if (icon != null) {
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		// Recomputed here too because setTitle runs before setIcon and may have seen the previous
		// icon.
		updateTextVisibility();

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		iconView.setEnabled(enabled);
		titleView.setEnabled(enabled);
	}

	@Override
	public boolean isCollapsed() {
		// true marks this as a collapsed, on-bar item view.
		return true;
	}

}
