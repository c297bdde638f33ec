/*
 * Tracks which adapter items are checked during an action mode, keyed by item id rather than
 * position. startSelection and stopSelection bracket the mode. handleItemClick, checkAll and
 * uncheckAll change the id set, update the attached row views and report to the EditModeCallback.
 * swapAdapter registers the tracker as the adapter's DataSetObserver, so outside data changes mark
 * the ids dirty. The query methods then rebuild lazily through refreshIds, which also drops
 * checked ids the adapter no longer yields. selfNotifying keeps the tracker's own
 * notifyDataSetChanged calls from triggering that invalidation.
 */
package com.cyvolio.fileexplorer.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.R;

import java.util.HashMap;
import java.util.HashSet;

import junit.framework.Assert;

/*
 * Helper for tracking views that are checked.
 */
public class CheckedItemTracker extends DataSetObserver implements CheckedState {

	/**
	 * When resolveItemId returns this value, the position cannot be checked: toggleItemChecked
	 * ignores it, and countSelectableItems and checkAll skip it.
	 */
	public static final Long NO_ITEM_ID = Long.MIN_VALUE;

	private boolean inActionMode;
	private boolean singleChoice;
	/**
	 * True while checkedIds and idToPosition may be stale against the adapter. Only refreshIds
	 * clears it.
	 */
	private boolean idsDirty;
	/**
	 * Set just before the tracker calls notifyDataSetChanged, so the onChanged that call produces
	 * neither marks ids dirty nor resets lastPosition. onChanged clears it again.
	 */
	private boolean selfNotifying;

	/**
	 * refreshIds replaces this set with a new one, so hold no long-lived references to it.
	 */
	private HashSet<Long> checkedIds;
	/**
	 * Built by refreshIds for every adapter position, including NO_ITEM_ID ones. When two
	 * positions share an id, the later position wins.
	 */
	private HashMap<Long, Integer> idToPosition;
	private AbsListView listView;
	private ListAdapter adapter;
	private EditModeCallback callback;
	/**
	 * Position of the last clicked item, or null after bulk changes, data changes or a start
	 * without a position.
	 */
	private Integer lastPosition;

	public CheckedItemTracker(AbsListView listView, EditModeCallback callback) {
		this.listView = listView;
		this.callback = callback;
		// Choice mode is read once here, so a later setChoiceMode on the list is not picked up.
		this.singleChoice = (this.listView.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE);

		reset();
	}

	/**
	 * Returns to the not-in-action-mode state with empty collections, reusing existing ones. The
	 * adapter registration is left as it is.
	 */
	void reset() {
		selfNotifying = false;
		inActionMode = false;
		idsDirty = true;

		if (checkedIds == null) {
			checkedIds = new HashSet<Long>();
		} else {
			checkedIds.clear();
		}

		lastPosition = null;

		if (idToPosition == null) {
			idToPosition = new HashMap<Long, Integer>();
		} else {
			idToPosition.clear();
		}
	}

	boolean hasAdapter() {
		return adapter != null;
	}

	/**
	 * Unregisters from the old adapter first, so it stops calling onChanged on this tracker.
	 */
	void swapAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			// junit Assert throws AssertionFailedError unless the adapter is a BaseAdapter. An
			// adapter without stable ids must also implement StableIdProvider.
			Assert.assertEquals(true, this.adapter instanceof BaseAdapter);
			if (!this.adapter.hasStableIds()) {
				Assert.assertEquals(true, this.adapter instanceof StableIdProvider);
			}
			this.adapter.registerDataSetObserver(this);
		}

		// Ids from the previous adapter mean nothing for the new one, so the checks are dropped.
		checkedIds.clear();
		idToPosition.clear();

		idsDirty = true;

		if (inActionMode) {
			updateLastPosition(null);
		}
	}

	/*
	 * Returns the item id at the position, from the StableIdProvider if the adapter is one.
	 */
	long resolveItemId(int position) {
		// A StableIdProvider is asked first even when the adapter also has stable ids. The adapter
		// must be non-null.
		return adapter instanceof StableIdProvider ?
				((StableIdProvider) adapter).getItemIdAt(position)
				: adapter.getItemId(position);
	}

	/**
	 * Does nothing when already in action mode or when there is no adapter or callback. A null
	 * position starts the mode with nothing checked.
	 */
	void startSelection(Integer position) {
		if (!inActionMode && adapter != null && callback != null) {
			inActionMode = true;
			checkedIds.clear();

			lastPosition = position;
			if (position != null) {
				// The set was just cleared, so this toggle checks the item unless it reports NO_ITEM_ID.
				toggleItemChecked(position);
				// The callback hears of the initial check only when a start position was given.
				callback.onCheckableChanged(this);
			}

			if (adapter instanceof BaseAdapter) {
				// The refresh lets rows redraw with inActionMode now true. selfNotifying keeps the
				// resulting onChanged from discarding state.
				selfNotifying = true;
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the checked ids are cleared. lastPosition and idToPosition are left for the next
	 * refresh.
	 */
	void stopSelection() {
		if (inActionMode && adapter != null && callback != null) {
			inActionMode = false;
			checkedIds.clear();

			if (adapter instanceof BaseAdapter) {
				selfNotifying = true;
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}
	}

	/*
	 * Records the last position checked and notifies the callback.
	 */
	void updateLastPosition(Integer position) {
		// Callers pass null after bulk or data changes, so the callback hears about every change
		// to the checked set.
		lastPosition = position;

		// We have a new selection so update callback.
		if (callback != null) {
			callback.onCheckableChanged(this);
		}
	}

	/*
	 * Toggle the checked state of item.
	 * Returns true if the item is checked.
	 */
	boolean toggleItemChecked(int position) {
		// Example: id 42 not yet in the set is added and true is returned. A second call removes
		// it and returns false.
		long id = resolveItemId(position);
		if (id == NO_ITEM_ID) {
			return false;
		}

		boolean isChecked; 
		if (checkedIds.contains(id)) {
			checkedIds.remove(id);
			isChecked = false;
		} else {
			checkedIds.add(id);
			isChecked = true;
		}

		return isChecked;
	}

	/*
	 * Handle item clicked when one is selected.
	 * Returns whether item was checked or not.
	 */
	Boolean handleItemClick(View view, int position) {
		// Null means the click was ignored because there is no action mode or no adapter.
		// Otherwise the value is the item's new checked state.
		Boolean checked = null;

		// With lastPosition null, prev falls back to 0, so in single-choice mode row 0's list
		// check is the one cleared.
		if (inActionMode && adapter != null) {

			// Save previous state prior to toggling.
			final int prev = lastPosition == null ? 0 : lastPosition;

			// If we only support a single choice, uncheck the previous one.
			if (singleChoice) {
				// Clear out the current checked set.
				checkedIds.clear();
				// Uncheck the previous position in the ListView.
				listView.setItemChecked(prev, false);
			}

			// In single-choice mode the set was just emptied, so this always checks the clicked
			// item, even one that was already checked.
			boolean isChecked = toggleItemChecked(position);
			// Change the checked state of the view.
			setViewChecked(view, isChecked);

			// Notify callback about new view that was checked.
			if (callback != null) {
				callback.onItemChecked(view, isChecked);
			}

			// Set last position to current one.
			updateLastPosition(position);
			checked = Boolean.valueOf(isChecked);
		}

		return checked;
	}

	@Override
	public void onChanged() {
		// After an outside data change positions may have shifted. Ids are kept, but the next
		// query re-resolves them.
		if (!selfNotifying) {
			idsDirty = true;

			if (inActionMode) {
				updateLastPosition(null);
			}
		}

		// Cleared on every call, so only the one self-triggered notification is skipped.
		selfNotifying = false;
	}

	@Override
	public void onInvalidated() {
		// Unlike onChanged, invalidated data cannot be mapped back to ids, so every check is
		// dropped.
		checkedIds.clear();
		idToPosition.clear();

		idsDirty = true;

		if (inActionMode) {
			updateLastPosition(null);
		}
	}

	boolean isActionMode() {
		return inActionMode;
	}

	/**
	 * Interface implementation
	 */

	@Override
	public boolean isPositionChecked(int position) {
		boolean isChecked = false;
		// The check is by id, so no refresh is needed. Outside action mode every position reads as
		// unchecked.
		if (inActionMode && adapter != null) {
			long id = resolveItemId(position);
			isChecked = checkedIds.contains(id);
		}
		return isChecked;
	}

	@Override
	public boolean isIdChecked(long id) {
		boolean isChecked = false;
		if (inActionMode && adapter != null) {
			isChecked = checkedIds.contains(id);
		}
		return isChecked;
	}

	@Override
	public boolean isAllChecked() {
		boolean isAllChecked = false;
		if (inActionMode && adapter != null) {
			// Refreshing first stops stale ids from counting. Example: 5 rows, one with
			// NO_ITEM_ID, and 4 checked gives true. An empty adapter with nothing checked also
			// gives true.
			refreshIds();
			int count = countSelectableItems();
			if (count == checkedIds.size()) {
				isAllChecked = true;
			}
		}
		return isAllChecked;
	}
	
	private int countSelectableItems() {
		int count = 0;
		final int position_count = adapter.getCount();
		for (int position = 0; position < position_count; ++position) {
			Long itemId = resolveItemId(position);
			if (!itemId.equals(NO_ITEM_ID)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getCheckedCount() {
		int checkedCount = 0;
		if (inActionMode && adapter != null) {
			refreshIds();
			checkedCount = checkedIds.size();
		}
		return checkedCount;
	}

	@Override
	public HashSet<Integer> getCheckedPositions() {
		HashSet<Integer> checkedPositons = new HashSet<Integer>();
		if (inActionMode && adapter != null) {
			refreshIds();
			// Each id maps to the position where refreshIds last saw it.
			for (Long id : checkedIds) {
				checkedPositons.add(idToPosition.get(id));
			}
		}

		return checkedPositons;
	}

	@Override
	public HashSet<Long> getCheckedIds() {
		HashSet<Long> ids = null;
		if (inActionMode && adapter != null) {
			refreshIds();
			// A copy is returned, so callers cannot change the tracker's set. Outside action mode
			// the result is empty.
			ids = new HashSet<Long>(checkedIds);
		} else {
			ids = new HashSet<Long>();
		}

		return ids;
	}

	/**
	 * Keeps only the checked ids some position still yields and remaps every id to its position.
	 * Example: checked {7, 9} with adapter ids 7, 8 gives checked {7} and map {7→0, 8→1}.
	 */
	private void refreshIds() {
		if (idsDirty) {
			HashSet<Long> ids = new HashSet<Long>();
			idToPosition.clear();

			// For each position, grab the id and set it.
			final int position_count = adapter.getCount();
			for (int position = 0; position < position_count; ++position) {
				Long itemId = resolveItemId(position);
				if (checkedIds.contains(itemId)) {
					ids.add(itemId);
				}
				idToPosition.put(itemId, position);
			}

			// Override the checkedIds set with our new one.
			checkedIds = ids;
			// Set idsDirty to false.
			idsDirty = false;
		}
	}

	@Override
	public void checkAll() {
		if (inActionMode && adapter != null) {
			
			// Every real id in the whole adapter is checked, but only views currently attached to
			// the list are updated below.
			final int position_count = adapter.getCount();
			for (int position = 0; position < position_count; ++position) {
				Long itemId = resolveItemId(position);
				if (!itemId.equals(NO_ITEM_ID)) {
					checkedIds.add(itemId);
				}
			}

			final int child_count = listView.getChildCount();
			for (int position = 0; position < child_count; ++position) {
				View view = listView.getChildAt(position);
				setViewChecked(view, true);

				if (callback != null) {
					callback.onItemChecked(view, true);
				}
			}

			// One callback notification covers the whole bulk change.
			updateLastPosition(null);
		}
	}

	@Override
	public void uncheckAll() {
		if (inActionMode && adapter != null) {
			// Clears ids for all items, including rows that are not attached. Only attached views
			// are redrawn.
			checkedIds.clear();

			final int count = listView.getChildCount();
			for (int position = 0; position < count; ++position) {
				View view = listView.getChildAt(position);
				setViewChecked(view, false);

				if (callback != null) {
					callback.onItemChecked(view, false);
				}
			}

			updateLastPosition(null);
		}
	}

	@Override
	public Integer getLastPosition() {
		return lastPosition;
	}

	/**
	 * Set the view checked.
	 */
	private void setViewChecked(View view, boolean checked) {
		// Supports several row layouts, skipping any view that is absent. The android checkbox is
		// just checked. checkbox_gone is also hidden when unchecked. The icon gets selected state
		// for its drawable to reflect.
		CheckBox checkbox2 = (CheckBox) view.findViewById(android.R.id.checkbox);
		if(null != checkbox2){
			checkbox2.setChecked(checked);		
		}
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_gone);
        if(null != checkbox){
        	checkbox.setChecked(checked);
        	checkbox.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

		View iconView = view.findViewById(android.R.id.icon);
		if (null != iconView) {
			iconView.setSelected(checked);
		}
	}
}
