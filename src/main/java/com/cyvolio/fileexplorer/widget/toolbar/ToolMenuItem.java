/*
 * Holds the state of one menu entry: its id, title, icon, click listener and a bit field for
 * hidden, enabled and bar-exclusive status. Setters that change what is shown tell the owning
 * MenuBuilder so that presenters can refresh. setVisible reports only real changes.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ToolMenuItem implements MenuItem2 {

    static final int DEFAULT_SHOW_AS_ACTION = 0;

    private static final int HIDDEN_FLAG = 0x00000008;
    private static final int ENABLED_FLAG = 0x00000010;
    private static final int EXCLUSIVE_FLAG = 0x00000020;

    private int itemId;
    private CharSequence title;
    private Drawable icon;
    private int iconRes = 0;

    private OnMenuItemClickListener clickListener;

    private MenuBuilder menuBuilder;

    /**
     * Held weakly so that the item does not keep a view alive.
     */
    WeakReference<View> anchorView;
    /**
     * Items start enabled, visible and not exclusive.
     */
    private int flags = ENABLED_FLAG;
    private int showAsAction = 1;

    public ToolMenuItem(MenuBuilder menuBuilder, int itemId) {
        this.menuBuilder = menuBuilder;
        this.itemId = itemId;
    }

    public ToolMenuItem(MenuBuilder menuBuilder, int itemId, CharSequence title) {
        this.menuBuilder = menuBuilder;
        this.itemId = itemId;
        this.title = title;
    }

    public ToolMenuItem(MenuBuilder menuBuilder, int itemId, CharSequence title, int action) {
        this.menuBuilder = menuBuilder;
        this.itemId = itemId;
        this.title = title;
        this.showAsAction = action;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView == null ? null : new WeakReference<View>(anchorView);
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public MenuItem2 setTitle(CharSequence title) {
        this.title = title;
        menuBuilder.onItemsChanged(false);
        return this;
    }

    @Override
    public MenuItem2 setTitle(int title) {
        // Resolves the string resource through the builder's context and then uses the same path
        // as the text setter.
        return setTitle(menuBuilder.getContext().getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem2 setIcon(Drawable icon) {
        // A drawable and a resource id cancel each other, so only the last one set is used.
        iconRes = 0;
        this.icon = icon;
        menuBuilder.onItemsChanged(false);
        return this;
    }

    @Override
    public MenuItem2 setIcon(int iconRes) {
        icon = null;
        this.iconRes = iconRes;
        menuBuilder.onItemsChanged(false);
        return this;
    }

    @Override
    public Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        if (iconRes != 0) {
            // Loads the drawable again from the resource on each call; with no icon set, the
            // result is null.
            return menuBuilder.getResources().getDrawable(iconRes);
        }
        return null;
    }

    boolean updateHidden(boolean show) {
        int oldFlags = flags;
        // Clears the hidden bit and sets it again only when show is false; the return is true only
        // when the bit actually changed.
        flags = (flags & ~HIDDEN_FLAG) | (show ? 0 : HIDDEN_FLAG);
        return oldFlags != flags;
    }

    @Override
    public MenuItem2 setVisible(boolean visible) {
        if (updateHidden(visible)) {
            // The builder is told only when visibility really changed, so repeated calls with the
            // same value do nothing.
            menuBuilder.itemVisibilityChanged(this);
        }
        return this;
    }

    @Override
    public boolean isVisible() {
        return (flags & HIDDEN_FLAG) == 0;
    }

    @Override
    public MenuItem2 setEnabled(boolean enabled) {
        if (enabled) {
            flags |= ENABLED_FLAG;
        } else {
            flags &= ~ENABLED_FLAG;
        }

        // Unlike setVisible, this notifies the builder even when the enabled state is unchanged.
        menuBuilder.onItemsChanged(false);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return (flags & ENABLED_FLAG) != 0;
    }

    @Override
    public MenuItem2 setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public boolean isExclusive() {
        return (flags & EXCLUSIVE_FLAG) == EXCLUSIVE_FLAG;
    }

    /**
     * Set by the bar presenter to mean shown in the bar; it does not notify the builder.
     */
    public void setExclusive(boolean exclusive) {
        if (exclusive) {
            flags |= EXCLUSIVE_FLAG;
        } else {
            flags &= ~EXCLUSIVE_FLAG;
        }
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        showAsAction = actionEnum;
    }

    public int getShowAsAction() {
        return showAsAction;
    }

    public boolean invokeClickListener() {
        // Returns false when no listener is set or when the listener does not handle the click.
        return clickListener != null && clickListener.onMenuItemClick(this);
    }
}
