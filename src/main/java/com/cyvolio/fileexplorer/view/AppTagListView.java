/*
 * Keeps a set of checked item ids for a list while an action mode started on a ToolActionBar is
 * running. The tool bar and an EditModeListener must be set before startActionMode, which
 * otherwise does nothing. The listener is wrapped in an EditModeCallback that clears the checked
 * ids when the mode is created and destroyed and forwards every other call. Each change to the set
 * calls the listener's onDataChanged, then clearSelection on the adapter when that adapter,
 * unwrapped from any header adapter, is a SelectionModel.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.controller.SelectionModel;
import com.cyvolio.fileexplorer.widget.BaseListView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.util.HashSet;

public class AppTagListView extends BaseListView {
	public interface EditModeListener extends ActionMode.Callback {
		public void onDataChanged();
	}

	private boolean inActionMode = false;
	private EditModeCallback modeCallback;
	private ToolActionBar toolActionBar;
	private ActionMode actionMode;

	/** 保存选中的数据ID */
	private HashSet<Long> checkedIds = new HashSet<Long>();

	public AppTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppTagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setToolActionBar(ToolActionBar toolActionBar) {
		this.toolActionBar = toolActionBar;
	}
	
	/**
	 * Reuses the existing wrapper, so an action mode already started with it routes to the new
	 * listener; null drops the wrapper, after which isActionMode is false and every check method
	 * does nothing.
	 */
	public void setEditModeListener(EditModeListener callback) {
		if (callback != null) {
			if (modeCallback == null) {
				modeCallback = new EditModeCallback();
			}
			modeCallback.setCallback(callback);
		} else {
			modeCallback = null;
		}
	}

	public EditModeCallback getModeCallback() {
		return modeCallback;
	}

	/**
	 * onDataChanged runs after the mode starts so the listener sees the checked set as it stands,
	 * which is empty if the tool bar has called onCreateActionMode.
	 */
	public void startActionMode() {
		if (modeCallback != null && toolActionBar != null) {
			actionMode = toolActionBar.startActionMode(modeCallback);
			inActionMode = true;
			modeCallback.onDataChanged();
		}
	}

	/**
	 * inActionMode is cleared before finish() so that during onDestroyActionMode isActionMode
	 * already reports false and check changes are ignored.
	 */
	public void finishActionMode() {
		if (modeCallback != null && actionMode != null && inActionMode) {
			inActionMode = false;
			actionMode.finish();
			notifyAdapterChanged();
		}
	}
	
	public boolean isActionMode() {
		return modeCallback != null && inActionMode;
	}

	/**
	 * The argument is stored as an id in checkedIds despite its name. Returns true only when the
	 * id was added; toggling the same id again removes it and returns false, and outside action
	 * mode nothing changes and false is returned.
	 */
	public boolean toggleItemChecked(long position) {
		boolean isChecked = false;
		if (isActionMode()) {
			if (checkedIds.contains(position)) {
				checkedIds.remove(position);
			} else {
				checkedIds.add(position);
				isChecked = true;
			}
			modeCallback.onDataChanged();
			notifyAdapterChanged();
		}
		return isChecked;
	}

	public void addChecked(HashSet<Long> ids) {
		if (isActionMode()) {
            for (Long id : ids) {
                checkedIds.add(id);
            }
			modeCallback.onDataChanged();
			notifyAdapterChanged();
		}
	}

	public void removeChecked(HashSet<Long> checkedItems) {
		if (isActionMode()) {
			checkedIds.removeAll(checkedItems);
			modeCallback.onDataChanged();
			notifyAdapterChanged();
		}
	}

	public boolean isItemChecked(long position) {
		return checkedIds.contains(position);
	}

	public int getCheckedCount() {
		return checkedIds.size();
	}

	/**
	 * True only in action mode with a SelectionModel adapter whose selectable count equals the
	 * number of checked ids, e.g. 5 checked of 5 selectable; an empty set matches a count of 0.
	 */
	public boolean isAllChecked() {
		if (isActionMode()) {
			ListAdapter adapter = getWrappedAdapter();
			if (adapter != null && adapter instanceof SelectionModel) {
				SelectionModel model = (SelectionModel) adapter;
				int count = model.getSelectableCount();
				return checkedIds.size() == count;
			}
		}
		return false;
	}

	/**
	 * Replaces the checked set with whatever the model's getSelectedIds returns, leaving it empty
	 * on null, then clears the model's selection directly.
	 */
	public void selectAll() {
		if (isActionMode()) {
			ListAdapter adapter = getWrappedAdapter();
			if (adapter != null && adapter instanceof SelectionModel) {
				SelectionModel model = (SelectionModel) adapter;
				@SuppressWarnings("unchecked")
				HashSet<Long> ids = model.getSelectedIds();
				checkedIds.clear();
				if (ids != null) {
					checkedIds.addAll(ids);
				}
				modeCallback.onDataChanged();
				model.clearSelection();
			}
		}
	}

	public void clearChecked() {
		if (isActionMode()) {
			checkedIds.clear();
			modeCallback.onDataChanged();
			notifyAdapterChanged();
		}
	}

	/**
	 * Returns the live set, not a copy, so a caller's changes skip onDataChanged.
	 */
	public HashSet<Long> getCheckedData() {
		return this.checkedIds;
	}
	
	public Object getItemAt(long id) {
		ListAdapter adapter = getWrappedAdapter();
		if (adapter != null && adapter instanceof SelectionModel) {
			SelectionModel model = (SelectionModel) adapter;
			return model.getItemById(id);
		}
		return null;
	}

	private void notifyAdapterChanged() {
		ListAdapter adapter = getWrappedAdapter();
		if (adapter != null && adapter instanceof SelectionModel) {
			SelectionModel model = (SelectionModel) adapter;
			model.clearSelection();
		}
	}

	/**
	 * ListView wraps the adapter in a HeaderViewListAdapter when headers or footers are added, so
	 * the SelectionModel checks must look at the inner adapter.
	 */
	private ListAdapter getWrappedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
	}
	
	@Override
	public void setAdapter(ListAdapter newAdapter) {
		super.setAdapter(newAdapter);
		checkedIds.clear();
	}

	public class EditModeCallback implements EditModeListener {

		private EditModeListener callback;

		EditModeCallback() {
		}

		public void setCallback(EditModeListener callback) {
			this.callback = callback;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
			checkedIds.clear();
			return callback.onCreateActionMode(mode, menu);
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
			// With actionMode null, finishActionMode does nothing until the next startActionMode.
			actionMode = null;
			checkedIds.clear();
		}

		@Override
		public void onDataChanged() {
			callback.onDataChanged();
		}
	};
}
