/*
 * A ListView that adds a multi-select edit mode, driven through a ToolActionBar action mode or,
 * when showActionMode is false, without one. attachEditModeListener wraps the client listener in
 * an ActionModeCallbackWrapper, creates or resets a CheckedItemTracker, and optionally installs a
 * long-click trigger. startEditMode and startEditModeAt start the mode. The wrapper forwards every
 * callback to the client listener. When the mode is created it saves and replaces the item click
 * handling, and when it is destroyed it restores it. pendingPosition carries the item to pre-check
 * from startEditModeAt to the wrapper's creation step.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.fileexplorer.controller.CheckableFileAdapter;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

public class EditableListView extends ListView implements EditableView {
	private static final int INVALID_POSITION = -1;
	private boolean wasClickable;
	private boolean wasLongClickable;
	private AdapterView.OnItemClickListener savedItemClickListener;
	/**
	 * Created once, when the first listener is attached, and reset on later attaches. It is used
	 * only while callbackWrapper is non-null.
	 */
	CheckedItemTracker editHelper;
    private ActionModeCallbackWrapper callbackWrapper;
	private ActionMode actionMode;
	/**
	 * A list position, so header rows are counted. Null means selection starts with nothing
	 * pre-checked.
	 */
	private Integer pendingPosition;
	private ToolActionBar actionBar;
	/**
	 * When false, the edit-mode methods call the wrapper directly with a null mode and menu
	 * instead of showing the action bar's mode.
	 */
	private boolean showActionMode = true;

	public static final Long INVALID_ID = Long.MIN_VALUE;

	public EditableListView(Context context) {
		super(context);
	}

	public EditableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowActionMode(boolean showActionMode) {
		this.showActionMode = showActionMode;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// callbackWrapper and editHelper are set together, so a non-null wrapper means the tracker
		// exists. The adapter is passed as given, before ListView wraps it for headers or footers.
		if (callbackWrapper != null) {
			editHelper.swapAdapter(adapter);
		}
	}

	@Override
	public void setToolActionBar(ToolActionBar actionBar) {
		this.actionBar = actionBar;
	}

	@Override
	public void setEditModeListener(EditModeCallback listener) {
		attachEditModeListener(listener, true);
	}

	@Override
	public void attachEditModeListener(EditModeCallback listener, boolean longClick) {
		if (listener != null) {
			if (callbackWrapper == null) {
				callbackWrapper = new ActionModeCallbackWrapper();
			}
			callbackWrapper.setCallback(listener);
			if (editHelper == null) {
				editHelper = new CheckedItemTracker(this, callbackWrapper);
			} else {
				// Re-attaching a listener clears the tracker's previous selection state instead of
				// building a new tracker.
				editHelper.reset();
			}

			if (longClick) {
				setOnItemLongClickListener(new ListLongClickListener(this));
			}

			// The adapter is pushed only if the tracker has none. getAdapter returns a
			// HeaderViewListAdapter when headers or footers exist, so the data adapter is
			// unwrapped for the tracker.
			if (!editHelper.hasAdapter() && getAdapter() != null) {
				ListAdapter adapter = getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				editHelper.swapAdapter(adapter);
			}
		} else {
			// A null listener drops only the wrapper. The edit-mode methods then do nothing, and
			// getEditableViewCheckable returns null, while editHelper is kept.
			callbackWrapper = null;
		}
	}

	@Override
    public void startEditMode() {
        // Nothing happens without a listener or an action bar, or when selection is already
        // active. The action bar is required even if showActionMode is false.
        if (callbackWrapper != null && !editHelper.isActionMode() && actionBar != null) {
			// Clears any position left over from an earlier startEditModeAt.
			pendingPosition = null;
            if (showActionMode) {
				actionMode = actionBar.startActionMode(callbackWrapper);
			} else {
				// Without the action bar UI, only the creation callback runs, with null mode and
				// menu, so the client callback must accept nulls here.
				callbackWrapper.onCreateActionMode(null, null);
			}
        }
	}

    @Override
    public void startEditModeAt(int position) {
        if (callbackWrapper != null && !editHelper.isActionMode() && actionBar != null) {
			// Converted to an adapter position in enterSelectionMode. For example, with one
			// header, position 3 becomes adapter position 2.
			pendingPosition = position;
            if (showActionMode) {
				actionMode = actionBar.startActionMode(callbackWrapper);
			} else {
				callbackWrapper.onCreateActionMode(null, null);
			}
        }
	}

	@Override
	public void stopEditMode() {
		if (callbackWrapper != null && editHelper.isActionMode()) {
			pendingPosition = null;
			if (showActionMode) {
				actionMode.finish();
			} else {
				// In the hidden mode no ActionMode object exists to finish, so only the checks are
				// cleared.
				editHelper.uncheckAll();
			}
		}
	}

	@Override
	public boolean isEditMode() {
		return callbackWrapper != null ? editHelper.isActionMode() : false;
	}

	@Override
    public CheckedState getEditableViewCheckable() {
        return callbackWrapper != null ? editHelper : null;
    }

    class ActionModeCallbackWrapper implements EditModeCallback {

		final EditableListView outer = EditableListView.this;

		private EditModeCallback callback;

		public void setCallback(EditModeCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
			boolean result;
			// Selection mode is entered only if the client accepts creation. Otherwise false is
			// returned and nothing changes.
			if (callback.onCreateActionMode(mode, menu)) {
				enterSelectionMode(pendingPosition);
				result = true;
			} else {
				result = false;
			}
			return result;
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
			// Cleared before exitSelectionMode so the view no longer holds the finished mode.
			actionMode = null;
			exitSelectionMode();
		}

		@Override
		public void onCheckableChanged(CheckedState helper) {
			callback.onCheckableChanged(helper);
		}

		@Override
		public void onItemChecked(View v, boolean on) {
			callback.onItemChecked(v, on);
		}
		
		private void enterSelectionMode(Integer position) {
			// The guard keeps the saved originals from being overwritten by the edit-mode
			// listeners on a second call.
			if (!editHelper.isActionMode()) {
				wasClickable = isClickable();
				wasLongClickable = isLongClickable();
				savedItemClickListener = getOnItemClickListener();
				// With a CheckableFileAdapter, checks arrive through the adapter's check listener
				// and item clicks are left alone. Otherwise item clicks go to a
				// ListItemClickListener for the duration of selection.
				if (getAdapter() instanceof CheckableFileAdapter) {
					((CheckableFileAdapter) getAdapter()).setCheckChangeListener(new CheckItemListener(this));
				} else {
					setOnItemClickListener(new ListItemClickListener(this));
				}
				// Long clicks stay off during selection. exitSelectionMode restores the saved
				// flag.
				setLongClickable(false);

				Integer listPosition;
				if (position != null) {
					listPosition = toListPosition(position);
					// An out-of-range position maps to -1 and becomes null, so the selection
					// starts empty.
					if (listPosition == INVALID_POSITION) {
						listPosition = null;
					}
				} else {
					listPosition = null;
				}

				editHelper.startSelection(listPosition);
			}
		}

		private void exitSelectionMode() {
			if (editHelper.isActionMode()) {
				// The originals are restored in the reverse of the order in which they were saved.
				setOnItemClickListener(savedItemClickListener);
				setClickable(wasClickable);
				setLongClickable(wasLongClickable);
				editHelper.stopSelection();
			}
		}

		// Converts a list position to an adapter position; negative input is returned unchanged.
		int toListPosition(int position) {
			int result = position;
			if (position >= 0) {
				int headerCount = getHeaderViewsCount();
				// Example with 2 headers, 1 footer and getCount 10: positions 2 to 8 map to 0 to
				// 6, and 1 or 9 give INVALID_POSITION.
				if (position >= headerCount && position < getCount() - getFooterViewsCount()) {
					result = position - headerCount;
				} else {
					result = INVALID_POSITION;
				}
			}
			return result;
		}
    }
}
