/*
 * Menu entry contract whose setters return the item, so calls can be chained as MenuInflater2 does
 * when applying parsed attributes.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.graphics.drawable.Drawable;

public interface MenuItem2 {

	/**
	 * These values match Menu2's SHOW_AS_ACTION_* constants. ToolActionItemView shows a title
	 * beside an icon only for SHOW_IF_ROOM.
	 */
	static final int SHOW_NEVER = 0;
	static final int SHOW_IF_ROOM = 1;
	static final int SHOW_ALWAYS = 2;

	int getItemId();

	boolean isEnabled();

	MenuItem2 setEnabled(boolean enabled);

	boolean isVisible();

	MenuItem2 setVisible(boolean visible);

	MenuItem2 setTitle(CharSequence title);

	MenuItem2 setTitle(int titleResId);

	CharSequence getTitle();

	MenuItem2 setIcon(Drawable icon);

	MenuItem2 setIcon(int iconResId);

	Drawable getIcon();

	void setShowAsAction(int actionEnum);

	MenuItem2 setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener);

	public interface OnMenuItemClickListener {
		public boolean onMenuItemClick(MenuItem2 item);
	}
}
