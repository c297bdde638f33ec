package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

/**
 * Grid with a multi-select edit mode bound to a ToolActionBar. While edit mode is active, item
 * clicks toggle checks instead of reaching the saved listener.
 */
public class EditableGridView extends GridView implements EditableView {

	private static final int NO_POSITION = -1;

	private ActionMode actionMode;
	private ToolActionBar toolActionBar;
	private EditCallbackWrapper callbackWrapper;
	private AdapterView.OnItemClickListener savedItemClickListener;
	CheckedItemTracker checkable;
	private boolean wasClickable;
	private boolean wasLongClickable;
	/*
	 * Specify the position of current checked for long click.
	 */
	private Integer checkedPosition;

	public EditableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditableGridView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// If callback is setup, then make sure we are able to detect any
		// changes to the adapter.
		if (callbackWrapper != null) {
			// checkable is always created along with callbackWrapper, so it is non-null here. The
			// tracker moves its observer to the new adapter and drops all checked ids.
			checkable.swapAdapter(adapter);
		}
	}

	@Override
	public void setToolActionBar(ToolActionBar toolActionBar) {
		this.toolActionBar = toolActionBar;
	}

	@Override
	public void setEditModeListener(EditModeCallback callback) {
		attachEditModeListener(callback, true);
	}

	@Override
	public void attachEditModeListener(EditModeCallback callback, boolean willLongClick) {
		if (callback != null) {
			if (callbackWrapper == null) {
				callbackWrapper = new EditCallbackWrapper();
			}
			callbackWrapper.setCallback(callback);

			// Setup our CheckedItemTracker so we can handle checked items.
			if (checkable == null) {
				checkable = new CheckedItemTracker(this, callbackWrapper);
			} else {
				// Reusing the tracker: reset leaves action mode and clears ids but keeps its
				// current adapter registration.
				checkable.reset();
			}

			// If set long click to start edit mode.
			if (willLongClick) {
				GridLongClickListener grid = new GridLongClickListener(this);
				setOnItemLongClickListener(grid);
			}

			// Swap over the adapter if one is setup but the tracker has none yet.
			if (!checkable.hasAdapter() && getAdapter() != null) {
				ListAdapter adapter = getAdapter();

				// If we've wrapped our listAdapter, then we need to grab the
				// inner "wrapped" one so we can do position->id lookups.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}

				checkable.swapAdapter(adapter);
			}
		} else {
			callbackWrapper = null;
		}
	}

	@Override
	public void startEditMode() {
		if (callbackWrapper != null && !checkable.isActionMode() && toolActionBar != null) {
			// Null means edit mode starts with nothing checked. It must be set before binding
			// because onCreateActionMode reads it.
			checkedPosition = null;
			actionMode = toolActionBar.startActionMode(callbackWrapper);
		}
	}
	
	@Override
	public void startEditModeAt(int position) {
		if (callbackWrapper != null && !checkable.isActionMode() && toolActionBar != null) {
			// Set before binding so the wrapper's onCreateActionMode can pre-check this item.
			checkedPosition = position;
			actionMode = toolActionBar.startActionMode(callbackWrapper);
		}
	}

	@Override
	public void stopEditMode() {
		// Listeners and selection are torn down in the wrapper's onDestroyActionMode, not here.
		if (callbackWrapper != null && checkable.isActionMode()) {
			checkedPosition = null;
			actionMode.finish();
		}
	}

	@Override
	public boolean isEditMode() {
		// Without a callback there is no edit mode, even if a tracker is left from an earlier
		// attach.
		return callbackWrapper != null? checkable.isActionMode() : false;
	}

	@Override
	public CheckedState getEditableViewCheckable() {
		return callbackWrapper != null? checkable : null;
	}

	/**
	 * Forwards every event to the client callback. Around create and destroy it swaps the grid's
	 * click handling into and out of edit mode.
	 */
	class EditCallbackWrapper implements EditModeCallback {

		// Enclosing grid, used by the item click listener.
		final EditableGridView outer = EditableGridView.this;

		private EditModeCallback callback;

		public EditCallbackWrapper() {
		}

		public void setCallback(EditModeCallback listener) {
			callback = listener;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
			// Edit mode is entered only if the client accepts the action mode. A false return
			// leaves the grid's listeners untouched.
			if (callback.onCreateActionMode(mode, menu)) {
				enterEditMode(checkedPosition);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
			return callback.onPrepareActionMode(mode, menu);
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
			return callback.onActionItemClicked(mode, item);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			callback.onDestroyActionMode(mode);
			// Drop the finished mode so a later startEditMode binds a new one.
			actionMode = null;
			exitEditMode();
		}

		@Override
		public void onCheckableChanged(CheckedState checkable) {
			callback.onCheckableChanged(checkable);
		}

		@Override
		public void onItemChecked(View view, boolean checked) {
			callback.onItemChecked(view, checked);
		}

		private void enterEditMode(Integer position) {
			// Only run this if not already in action mode.
			if (!checkable.isActionMode()) {
				
				// Save the previous state of our clickable and longclickable.
				wasClickable = EditableGridView.this.isClickable();
				// These are saved here and restored in exitEditMode. The isActionMode guard keeps
				// a second call from overwriting the originals with edit-mode values.
				wasLongClickable = EditableGridView.this.isLongClickable();
				// Save reference to prior click listener.
				savedItemClickListener = EditableGridView.this.getOnItemClickListener();
				// Set the item listener click listener to our custom one.
				EditableGridView.this.setOnItemClickListener(new GridItemClickListener(this));
				// Disable long click.
				EditableGridView.this.setLongClickable(false);

				// If not valid, then default to NO_POSITION.
				int listPosition = NO_POSITION;
				if (position != null) {
					// A null position, coming from startEditMode, keeps NO_POSITION, so nothing is
					// pre-checked.
					listPosition = mapPosition(position);
				}
				// Start selection.
				checkable.startSelection(listPosition != NO_POSITION? listPosition : null);
			}
		}

		private void exitEditMode() {
			// Since end selection can be called multiple times, (i.e. after edit callback
			// finish() is called. We need to make sure finish() runs once.
			if (checkable.isActionMode()) {
				// Restore it after edit mode finished.
				EditableGridView.this.setOnItemClickListener(savedItemClickListener);
				// Restore happens before stopSelection, while isActionMode is still true, so this
				// block runs only once.
				EditableGridView.this.setClickable(wasClickable);
				EditableGridView.this.setLongClickable(wasLongClickable);
				// stop select.
				checkable.stopSelection();
			}
		}

		/**
		 * For grid, mapping is not necessary because it does not support header view and footer view.
		 */
		int mapPosition(int position) {
			return position;
		}
	}
}
