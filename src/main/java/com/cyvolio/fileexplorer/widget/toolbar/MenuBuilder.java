/*
 * Holds the ordered list of menu items and keeps two derived views of it: the visible items, and a
 * split of those into action and overflow items. Both are rebuilt lazily when marked dirty.
 * Changes go through onItemsChanged, which tells each registered presenter to update its view.
 * While dispatch is locked, changes are only recorded and replayed as one notification on unlock.
 * Presenters are held through weak references and pruned whenever a cleared reference is met
 * during iteration, and invoking an item that reports success tells presenters the menu closed.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuBuilder implements Menu2 {

	private final Context context;
	private final Resources resources;

	/**
	 * dispatchBlocked suppresses notifications; dispatchPending records that a change arrived
	 * while they were suppressed.
	 */
	private boolean dispatchBlocked = false;
	private boolean dispatchPending = false;

	// menu items
	private ArrayList<ToolMenuItem> allItems;
	private ArrayList<ToolMenuItem> visibleItems;
	/**
	 * When set, the next read of the visible list, or of the action and overflow lists, rebuilds
	 * it from allItems.
	 */
	private boolean visibleDirty;
	/**
	 * New items take this show-as-action value; setDefaultShowAsAction affects only items added
	 * afterwards.
	 */
	private int defaultShowAsAction = MenuItem2.SHOW_ALWAYS;

	private ArrayList<ToolMenuItem> actionItems;
	private ArrayList<ToolMenuItem> overflowItems;
	private boolean actionItemsDirty;

	private boolean forceVisible = false;
	private boolean dispatching = false;
	/**
	 * CopyOnWriteArrayList iterates over a snapshot, so the loops below can remove cleared
	 * references mid-iteration without ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WeakReference<ToolMenuPresenter>> presenters = new CopyOnWriteArrayList<WeakReference<ToolMenuPresenter>>();

	public MenuBuilder(Context context) {
		this.context = context;
		resources = context.getResources();
		allItems = new ArrayList<ToolMenuItem>();
		visibleItems = new ArrayList<ToolMenuItem>();
		visibleDirty = true;
		actionItems = new ArrayList<ToolMenuItem>();
		overflowItems = new ArrayList<ToolMenuItem>();
		actionItemsDirty = true;
	}

	public void addPresenter(ToolMenuPresenter presenter) {
		presenters.add(new WeakReference<ToolMenuPresenter>(presenter));
		// The presenter is initialized against this menu, and the action/overflow split is marked
		// stale because presenters decide it.
		presenter.initForMenu(context, this);
		actionItemsDirty = true;
	}

	public void removePresenter(ToolMenuPresenter presenter) {
		for (WeakReference<ToolMenuPresenter> ref : presenters) {
			ToolMenuPresenter temp = ref.get();
			// Also prunes references whose presenters have been garbage collected.
			if ((temp == null) || (temp == presenter)) {
				presenters.remove(ref);
			}
		}
	}

	private void notifyPresenters(boolean flag) {
		if (!presenters.isEmpty()) {
			// Locking means item changes a presenter makes while updating are deferred, then
			// replayed once by unlockDispatch.
			lockDispatch();
			for (WeakReference<ToolMenuPresenter> ref : presenters) {
				ToolMenuPresenter presenter = ref.get();
				if (presenter == null) {
					presenters.remove(ref);
				} else {
					presenter.updateMenuView(flag);
				}
			}
			unlockDispatch();
		}
	}

	public Context getContext() {
		return context;
	}

	Resources getResources() {
		return resources;
	}

	ArrayList<ToolMenuItem> getActionItems() {
		refreshItems();
		return actionItems;
	}

	ArrayList<ToolMenuItem> getOverflowItems() {
		refreshItems();
		return overflowItems;
	}

	ArrayList<ToolMenuItem> getVisibleItems() {
		if (!visibleDirty) {
			return visibleItems;
		}

		// Rebuilt in allItems order; the action/overflow split is derived from this list, so it is
		// marked stale too.
		visibleItems.clear();
		final int count = allItems.size();
		for (int index = 0; index < count; ++index) {
			ToolMenuItem item = allItems.get(index);
			if (item.isVisible()) {
				visibleItems.add(item);
			}
		}
		visibleDirty = false;
		actionItemsDirty = true;
		return visibleItems;
	}

	public void refreshItems() {
		if (!actionItemsDirty) {
			return;
		}
		boolean flag = false;
		for (WeakReference<ToolMenuPresenter> ref : presenters) {
			ToolMenuPresenter presenter = ref.get();
			if (presenter == null) {
				presenters.remove(ref);
			} else {
				// Non-short-circuit OR, so every presenter's flagOverflowItems is called even
				// after one returns true.
				flag = presenter.flagOverflowItems() | flag;
			}
		}

		// If any presenter flagged, visible items are split by isExclusive; otherwise every
		// visible item goes to overflow. Example: visible A (exclusive) and B give action [A] and
		// overflow [B].
		if (flag) {
			actionItems.clear();
			overflowItems.clear();
			ArrayList<ToolMenuItem> visibleItems = getVisibleItems();
			int size = visibleItems.size();
			for (int i = 0; i < size; i++) {
				ToolMenuItem temp = visibleItems.get(i);
				if (temp.isExclusive()) {
					actionItems.add(temp);
				} else {
					overflowItems.add(temp);
				}
			}
		} else {
			actionItems.clear();
			overflowItems.clear();
			overflowItems.addAll(getVisibleItems());
		}
		actionItemsDirty = false;
	}

	public MenuBuilder setDefaultShowAsAction(int showAsAction) {
		defaultShowAsAction = showAsAction;
		return this;
	}

	/**
	 * A true flag marks both caches stale, while false only notifies. While blocked, either flag
	 * just sets pending, and unlock replays it as true.
	 */
	void onItemsChanged(boolean flag) {
		if (!dispatchBlocked) {
			if (flag) {
				visibleDirty = true;
				actionItemsDirty = true;
			}
			notifyPresenters(flag);
		} else {
			dispatchPending = true;
		}
	}

	public void lockDispatch() {
		// Locking again while already blocked keeps an earlier pending change instead of dropping
		// it.
		if (!dispatchBlocked) {
			dispatchBlocked = true;
			dispatchPending = false;
		}
	}

	public void unlockDispatch() {
		dispatchBlocked = false;
		if (dispatchPending) {
			dispatchPending = false;
			// Example: a callback adds three items under lock. Each add sets pending, and unlock
			// sends a single onItemsChanged(true).
			onItemsChanged(true);
		}
	}

	void itemVisibilityChanged(ToolMenuItem item) {
		// The visibility cache is marked stale directly, so it is rebuilt even if the notification
		// below is deferred.
		visibleDirty = true;
		onItemsChanged(true);
	}

	void itemFlagsChanged(ToolMenuItem item) {
		actionItemsDirty = true;
		onItemsChanged(true);
	}

	private MenuItem2 addItem(int groupId, CharSequence title) {
		ToolMenuItem item = new ToolMenuItem(this, groupId, title,
				defaultShowAsAction);
		allItems.add(item);
		onItemsChanged(true);
		return item;
	}

	@Override
	public MenuItem2 add(CharSequence title) {
		return addItem(0, title);
	}

	@Override
	public MenuItem2 add(int title) {
		return addItem(0, resources.getString(title));
	}

	@Override
	public MenuItem2 add(int groupId, CharSequence title) {
		return addItem(groupId, title);
	}

	@Override
	public MenuItem2 add(int groupId, int title) {
		return addItem(groupId, resources.getString(title));
	}

	private void removeAt(int index, boolean updateChildrenOnMenuViews) {
		// Out-of-range indexes are ignored, so removeItem with an unknown id, where indexOfItemId
		// gives -1, does nothing.
		if ((index >= 0) && (index < allItems.size())) {
			allItems.remove(index);
			if (updateChildrenOnMenuViews)
				onItemsChanged(true);
		}
	}

	public void removeItemAt(int index) {
		removeAt(index, true);
	}

	@Override
	public void removeItem(int id) {
		int index = indexOfItemId(id);
		removeAt(index, true);
	}

	public void clearMenu() {
		// Blocking around clear turns its notification into a pending flag. That flag is
		// discarded, and exactly one notification is sent below.
		dispatchBlocked = true;
		clear();
		dispatchBlocked = false;
		dispatchPending = false;
		onItemsChanged(true);
	}

	@Override
	public void clear() {
		allItems.clear();
		onItemsChanged(true);
	}

	@Override
	public boolean hasVisibleItems() {
		// Scans allItems directly rather than the cached visible list, so the answer holds even
		// while caches are stale.
		int size = size();
		for (int i = 0; i < size; i++) {
			ToolMenuItem item = (ToolMenuItem) allItems.get(i);
			if (item.isVisible()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public MenuItem2 findItem(int id) {
		int size = size();

		for (int i = 0; i < size; i++) {
			ToolMenuItem item = (ToolMenuItem) allItems.get(i);
			if (item.getItemId() == id) {
				return item;
			}
		}

		// Returns null when no item has the id; with duplicate ids, the first in list order wins.
		return null;
	}

	public int indexOfItemId(int id) {
		int size = size();
		for (int i = 0; i < size; i++) {
			ToolMenuItem item = allItems.get(i);
			if (item.getItemId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int size() {
		return allItems.size();
	}

	@Override
	public MenuItem2 getItem(int index) {
		return (MenuItem2) allItems.get(index);
	}

	final void dispatchMenuChanged(boolean flag) {
		// This guard stops re-entry if a presenter's onMenuClosed closes the menu again.
		if (!dispatching) {
			dispatching = true;
			for (WeakReference<ToolMenuPresenter> ref : presenters) {
				ToolMenuPresenter presenter = ref.get();
				if (presenter == null) {
					presenters.remove(ref);
				} else {
					presenter.onMenuClosed(this, flag);
				}
			}
			dispatching = false;
		}
	}

	@Override
	public void close() {
		dispatchMenuChanged(true);
	}

	/**
	 * An unknown id yields null, which invokeItem turns into false.
	 */
	public boolean performItemAction(int id, int flag) {
		ToolMenuItem item = (ToolMenuItem) findItem(id);

		return invokeItem(item, flag);
	}

	public boolean invokeItem(MenuItem2 item, int flag) {
		ToolMenuItem realItem = (ToolMenuItem) item;
		boolean invoked = false;
		// Null or disabled items are not invoked, and the menu closes only when the listener
		// reports that it handled the click.
		if ((realItem != null) && (realItem.isEnabled())) {
			invoked = realItem.invokeClickListener();
			if (invoked)
				dispatchMenuChanged(true);
		}
		return invoked;
	}

	/**
	 * Receives clicks from item views; ToolSplitBar implements it.
	 */
	public interface ItemCallback {
		public boolean onItemSelected(ToolMenuItem item);
	}
}
