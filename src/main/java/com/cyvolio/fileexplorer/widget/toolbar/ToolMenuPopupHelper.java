/*
 * Shows a menu's items in an anchored ListPopupWindow whose width is measured from its rows. Each
 * tryShow builds a new window and adapter. The adapter reads the menu's item lists on every call,
 * so it reflects the menu's current state. Registering as a presenter lets menu changes refresh
 * the list through updateMenuView.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;

public class ToolMenuPopupHelper implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, ToolMenuPresenter {

    static final int LAYOUT_RES = R.layout.tool_pop_menu_item_layout;

    private MenuBuilder menu;
    private PopupMenuAdapter adapter;
    private ListPopupWindow popup;
    private LayoutInflater inflater;
    private MenuItem2.OnMenuItemClickListener menuItemClickListener;
    private ViewGroup measureParent;
    private int maxWidth;

    private View anchorView;
    private PresenterCallback callback;

    private Context context;
    /**
     * When true the popup lists only the menu's overflow items, otherwise all of its visible
     * items.
     */
    private boolean showActionItems;

    public ToolMenuPopupHelper(Context context, MenuBuilder menu) {
        this(context, menu, null, false);
    }

    public ToolMenuPopupHelper(Context context, MenuBuilder menu, View anchorView) {
        this(context, menu, anchorView, false);
    }

    public ToolMenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean showActionItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.menu = menu;
        this.showActionItems = showActionItems;

        final Resources resources = context.getResources();

        // The width limit is the larger of half the screen width and a preferred dialog width; on
        // a 1080-pixel-wide screen, half is 540.
        maxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.config_prefDialogWidth));

        this.anchorView = anchorView;

        // Registration with the menu is what routes updateMenuView and onMenuClosed to this
        // helper.
        menu.addPresenter(this);
    }

    public void setCallback(MenuItem2.OnMenuItemClickListener callback) {
        menuItemClickListener = callback;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void ensureAnchor() {
        // Fails loudly where tryShow would only return false, which happens when no anchor is set.
        if (!tryShow()) {
            throw new IllegalStateException("ToolMenuPopupHelper cannot be used without an anchor");
        }
    }

    public boolean tryShow() {
        boolean res = false;

        // A new window and adapter are made on each call, so an earlier popup held in the field is
        // replaced.
        popup = new ListPopupWindow(context, null, android.R.attr.popupMenuStyle);
        popup.setOnDismissListener(this);
        popup.setOnItemClickListener(this);

        adapter = new PopupMenuAdapter(menu);
        popup.setAdapter(adapter);
        popup.setModal(true);

        View anchor = anchorView;
        if (anchor != null) {
            popup.setAnchorView(anchor);
            // The popup is as wide as its widest row but never wider than maxWidth.
            popup.setContentWidth(Math.min(measureContentWidth(adapter), maxWidth));
            // The popup does not ask for the soft keyboard.
            popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
            popup.show();
            res = true;
        }

        return res;
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Hands the tapped item to the builder's invokeItem with flag 0.
        adapter.menu.invokeItem(adapter.getMenuItem(i), 0);
    }

    @Override
    public void onDismiss() {
        // Clearing the window makes isShowing false and turns a later dismiss into a no-op.
        popup = null;
    }

    private int measureContentWidth(ListAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        // UNSPECIFIED specs let each row report its natural width with no limit.
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A row view is reused only while rows share a view type; a new type starts from a
            // fresh view.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureParent == null) {
                // A single FrameLayout parent is reused so that rows can be inflated with layout
                // params without joining a real view tree.
                measureParent = new FrameLayout(context);
            }

            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        // Returns 0 for an empty adapter.
        return maxWidth;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // Don't care.
    }

    @Override
    public ToolMenuView createMenuView(ViewGroup root) {
        throw new UnsupportedOperationException("ToolMenuPopupHelpers manage their own views");
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void setCallback(PresenterCallback cb) {
        callback = cb;
    }

    @Override
    public boolean flagOverflowItems() {
        // Nothing to do here.
        // There is no distinction between action items and overflow items in
        // this implementation.
        return false;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // Close events for other menus are ignored.
        if (menu != this.menu) return;

        dismiss();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public int getId() {
        return 0;
    }

    private class PopupMenuAdapter extends BaseAdapter {
        private MenuBuilder menu;

        public PopupMenuAdapter(MenuBuilder menu) {
            this.menu = menu;
        }

        @Override
        public int getCount() {
            // Counted from the current list on each call, so the count follows the menu's
            // contents.
            ArrayList<ToolMenuItem> items = showActionItems ? menu.getOverflowItems() :
                    menu.getVisibleItems();
            return items.size();
        }

        public ToolMenuItem getMenuItem(int position) {
            ArrayList<ToolMenuItem> items = showActionItems ? menu.getOverflowItems() :
                    menu.getVisibleItems();
            return items.get(position);
        }

        @Override
        public ToolMenuItem getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            return getMenuItem(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                itemView = inflater.inflate(LAYOUT_RES, parent, false);
            } else {
                itemView = convertView;
            }

            final ToolListItemView itemLayout = (ToolListItemView) itemView;
            // Binds the row with menu type 0 and passes on the item-click listener set through
            // setCallback.
            itemLayout.initialize(getMenuItem(position), 0);
            itemLayout.setOnMenuItemClickListener(menuItemClickListener);
            return itemView;
        }
    }

}
