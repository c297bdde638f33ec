/*
 * Shows a menu's leading items as buttons in a bar view and puts the rest behind an overflow
 * button that opens a popup list. The presenter must get its bar from setMenuView and its menu
 * from initForMenu before anything else. flagOverflowItems then marks which items stay in the bar,
 * and updateMenuView rebuilds the bar's children from those marks. A click on the overflow button
 * posts a runnable that shows an OverflowPopup, and dismissing that popup closes the menu and
 * clears the popup field.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;

public class ToolActionMenuPresenter implements View.OnClickListener, MenuItem2.OnMenuItemClickListener, ToolMenuPresenter {

    /**
     * With this many visible items or more, only the first three stay in the bar, so the overflow
     * button takes the fourth slot.
     */
    static final int MAX_ITEMS_BEFORE_OVERFLOW = 4;

    protected MenuBuilder menu;

    protected Context context;
    protected ToolMenuView menuView;
    protected LayoutInflater inflater;

    private int menuId;
    private PresenterCallback callback;
    private int textColor;
    private int overflowIconRes;
    private View overflowButton;
    /**
     * Non-null only while a show request is queued on the bar's message queue, so a second request
     * cannot be posted before the first one runs.
     */
    private OverflowPopupRunnable postedOverflowRunnable;
    /**
     * Set only after a popup has actually been shown, and cleared by OverflowPopup.onDismiss.
     */
    private OverflowPopup overflowPopup;
    /**
     * Receives the item clicks that reach onMenuItemClick and is set by the listener overload of
     * setCallback.
     */
    private MenuItem2.OnMenuItemClickListener itemClickListener;
    private int itemLayoutRes;

    public ToolActionMenuPresenter(Context context, int itemLayoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
        // Default title colour and overflow icon, which the setters below can replace before the
        // first updateMenuView.
        textColor = context.getResources().getColor(R.color.action_button_text_light);
        overflowIconRes = R.drawable.action_button_more_dark;
    }

    public void setMenuView(ToolMenuView menuView) {
        this.menuView = menuView;
    }

    public void setItemTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOverflowIcon(int res) {
        overflowIconRes = res;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public ToolMenuView createMenuView(ViewGroup root) {
        // Returns the bar given to setMenuView and ignores root, so setMenuView must be called
        // first.
        return menuView;
    }

    @Override
    public void updateMenuView(boolean clear) {

        final ViewGroup menuGroup = (ViewGroup) menuView;
        if (menuGroup == null) {
            return;
        }

        // Index of the next bar slot to fill, which advances once for each item shown in the bar.
        int restoredChild = 0;
        if (menu != null) {
            menu.refreshItems();
            final ArrayList<ToolMenuItem> visibleItems = menu.getVisibleItems();
            final int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                final ToolMenuItem item = visibleItems.get(i);

                // Only items flagged by flagOverflowItems get a view here; the others are left for
                // the overflow popup.
                if (item.isExclusive()) {
                    View childAt = menuGroup.getChildAt(restoredChild);
                    ToolMenuItem itemData = null;
                    if (childAt instanceof ToolMenuView.ToolMenuItemView) {
                        itemData = ((ToolMenuView.ToolMenuItemView) childAt).getItemData();
                    }

                    // Reuses the child already at this slot when it is a ToolActionItemView,
                    // otherwise inflates a new view.
                    final View convertView = getItemView(item, childAt, menuGroup);

                    // Tests the count of all visible items, not only the exclusive ones, so with 5
                    // visible items the 3 bar buttons and the overflow button each get weight 1
                    // and share the width equally.
                    if (itemCount >= MAX_ITEMS_BEFORE_OVERFLOW) {
                        convertView.setLayoutParams(new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    }

                    // A view reused for a different item must drop the pressed look and drawable
                    // animation left over from the old item.
                    if (item != itemData) {
                        convertView.setPressed(false);
                        convertView.jumpDrawablesToCurrentState();
                    }
                    if (convertView != childAt) {
                        // Inserting at this index pushes the old child one slot to the right, and
                        // the cleanup loop below then removes it.
                        addItemView(convertView, restoredChild);
                    }

                    restoredChild++;
                }
            }
        }

        // Remove leftover children, keeping the overflow button.
        while (restoredChild < menuGroup.getChildCount()) {
            // removeStaleChild returns false for the overflow button, so the index moves past it;
            // otherwise the next child shifts into the same index and is checked again.
            if (!removeStaleChild(menuGroup, restoredChild)) {
                restoredChild++;
            }
        }

        final ArrayList<ToolMenuItem> overflowItems = menu != null ? menu.getOverflowItems() : null;
        final boolean overflowVisible = overflowItems != null && overflowItems.size() > 0;

        if (overflowVisible) {
            // The overflow button is inflated once and then kept, so later calls only move it into
            // the bar.
            if (overflowButton == null) {
                overflowButton = inflater.inflate(R.layout.tool_over_flow_layout, null);
                setOverflowIconView(overflowButton, overflowIconRes);
                setOverflowTitleColor(overflowButton, textColor);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                overflowButton.setLayoutParams(layoutParams);
                overflowButton.setOnClickListener(this);
            }

            final ViewGroup parent = (ViewGroup) overflowButton.getParent();
            // Detaches the button from any other parent first, because a view can have only one
            // parent.
            if (parent != menuView) {
                if (parent != null) parent.removeView(overflowButton);
                ((ToolSplitBar) menuView).addView(overflowButton);
            }
        } else {
            if (overflowButton != null && overflowButton.getParent() == menuView) {
                ((ViewGroup) menuView).removeView(overflowButton);
            }
        }
    }

    private void setOverflowIconView(View view, int iconRes) {
        ImageView imageView = (ImageView) view.findViewById(R.id.menu_icon);
        imageView.setImageResource(iconRes);
    }

    private void setOverflowTitleColor(View view, int color) {
        TextView textView = (TextView) view.findViewById(R.id.menu_title);
        textView.setTextColor(color);
    }

    protected void addItemView(View itemView, int childIndex) {
        final ViewGroup parent = (ViewGroup) itemView.getParent();
        if (parent != null) parent.removeView(itemView);
        ((ViewGroup) menuView).addView(itemView, childIndex);
    }

    protected boolean removeStaleChild(ViewGroup parent, int childIndex) {
        // Leaves the overflow button in place so that updateMenuView can keep or remove it on its
        // own terms.
        if (parent.getChildAt(childIndex) == overflowButton) return false;
        parent.removeViewAt(childIndex);
        return true;
    }

    @Override
    public int getId() {
        return menuId;
    }

    @Override
    public boolean flagOverflowItems() {
        // Reads menu without a null check, so initForMenu must have run first.
        final ArrayList<ToolMenuItem> visibleItems = menu.getVisibleItems();
        final int itemCount = visibleItems.size();
        boolean exclusive = true;
        for (int i = 0; i < itemCount; i++) {
            final ToolMenuItem item = visibleItems.get(i);
            // With fewer than 4 items every item is exclusive; with 4 or more only indices 0 to 2
            // are. For 5 items, 0, 1 and 2 stay in the bar and 3 and 4 do not.
            exclusive = itemCount < MAX_ITEMS_BEFORE_OVERFLOW || i < MAX_ITEMS_BEFORE_OVERFLOW - 1;
            item.setExclusive(exclusive);
        }

        return true;
    }

    @Override
    public void setCallback(PresenterCallback cb) {
        callback = cb;
    }

    @Override
    public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing the menu also closes any popup that is showing or queued before the callback is
        // told.
        dismissOverflow();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    public View getItemView(ToolMenuItem menuItem, View convertView,ViewGroup parent) {
        ToolActionItemView itemView = null;
        if (convertView instanceof ToolActionItemView) {
            itemView = (ToolActionItemView) convertView;
        } else {
            itemView = createItemView(parent);
        }
        bindItemView(menuItem, itemView);
        return itemView;
    }

    public ToolActionItemView createItemView(ViewGroup parent) {
        ToolActionItemView itemView = (ToolActionItemView) inflater.inflate(itemLayoutRes,
                parent, false);
        itemView.setTitleColor(textColor);
        return itemView;
    }

    /**
     * Menu type 0 is passed through to the item view, and the bar is set as the item view's
     * invoker.
     */
    public void bindItemView(ToolMenuItem menuItem, ToolActionItemView itemView) {
        itemView.initialize(menuItem, 0);
        itemView.setItemInvoker((ToolSplitBar) menuView);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_over_flow) {
            showOverflowPopup();
        }
    }

    public void setCallback(MenuItem2.OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem2 item) {
        // Returns false when no listener is set, which reports the click as not handled.
        return itemClickListener != null
                ? itemClickListener.onMenuItemClick(item) : false;
    }

    public boolean showOverflowPopup() {
        // Shows nothing when a popup is already up, a request is already queued, the bar or menu
        // is missing, or there are no overflow items.
        if (!isOverflowShowing() && menu != null && menuView != null
                && postedOverflowRunnable == null && !menu.getOverflowItems().isEmpty()) {
            OverflowPopup popup = new OverflowPopup(context,
                    menu, overflowButton, true);
            // Here this resolves to the MenuItem2 listener overload of setCallback, so item clicks
            // in the popup flow back into onMenuItemClick.
            popup.setCallback(this);
            postedOverflowRunnable = new OverflowPopupRunnable(popup);
            ((View) menuView).post(postedOverflowRunnable);
            return true;
        }

        return false;
    }

    public boolean hideOverflowPopup() {
        // A queued show is cancelled and reported as hidden, and the code does not then check for
        // a popup that is already showing.
        if (postedOverflowRunnable != null && menuView != null) {
            ((View) menuView).removeCallbacks(postedOverflowRunnable);
            postedOverflowRunnable = null;
            return true;
        }

        OverflowPopup popup = overflowPopup;
        if (popup != null) {
            // dismiss goes through OverflowPopup.onDismiss, which closes the menu and clears
            // overflowPopup.
            popup.dismiss();
            return true;
        }

        return false;
    }

    public boolean dismissOverflow() {
        return hideOverflowPopup();
    }

    public boolean isOverflowShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }

    public void setId(int id) {
        menuId = id;
    }

    private class OverflowPopupRunnable implements Runnable {
        private OverflowPopup popup;

        public OverflowPopupRunnable(OverflowPopup popup) {
            this.popup = popup;
        }

        public void run() {
            final Object menuView = ToolActionMenuPresenter.this.menuView;
            // A popup window cannot be shown without a window token, so a bar that is not attached
            // leaves overflowPopup null.
            if (menuView != null && ((View) menuView).getWindowToken() != null && popup.tryShow()) {
                overflowPopup = popup;
            }
            // Cleared in every case so that a later showOverflowPopup can post again.
            postedOverflowRunnable = null;
        }
    }

    private class OverflowPopup extends ToolMenuPopupHelper {

        public OverflowPopup(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly) {
            super(context, menu, anchorView, overflowOnly);

            // Passes the presenter's PresenterCallback, so this resolves to the close-callback
            // overload rather than the item-click one.
            setCallback(ToolActionMenuPresenter.this.callback);
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            // Dismissing the popup in any way also closes the whole menu.
            ToolActionMenuPresenter.this.menu.close();
            overflowPopup = null;
        }
    }
}
