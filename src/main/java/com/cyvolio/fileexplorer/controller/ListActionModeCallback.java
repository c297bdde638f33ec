/*
 * Edit-mode callback for a selectable list. On creation it finds the underlying SelectableAdapter
 * and starts selection. Each checked-state change is pushed to the adapter and shown in the action
 * mode title and select button. Destroying the mode stops selection and rebuilds the fragment's
 * options menu, and subclasses can adjust menu items through the protected helpers.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.widget.CheckedState;
import com.cyvolio.fileexplorer.widget.EditModeCallback;
import com.cyvolio.fileexplorer.widget.EditableView;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;

/**
 * Callback for action mode.
 */
public class ListActionModeCallback<T> implements EditModeCallback {
    protected Activity activity;
    protected EditableView listView;
    private Fragment fragment;
    /**
     * Set in onCreateActionMode; updateTitle uses it directly, so checked-state changes are
     * expected only after creation.
     */
    protected ActionMode actionMode;
    protected SelectableAdapter<T>  adapter;
    protected CheckedState selection;

    public ListActionModeCallback(Activity activity, Fragment fragment, EditableView listView) {
        this.activity = activity;
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
        actionMode = mode;
        // Starts from the view's current checked state, so the select toggle works before any
        // change arrives.
        selection = listView.getEditableViewCheckable();
        final ListAdapter listAdapter = listView.getAdapter();
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter, so that
        // adapter is unwrapped first. Either way, the cast throws if the adapter is not a
        // SelectableAdapter.
        if (listAdapter instanceof HeaderViewListAdapter) {
            adapter = (SelectableAdapter<T>)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
        } else {
            adapter = (SelectableAdapter<T>)listAdapter;
        }
        adapter.startSelection();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu2 menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem2 item) {
        // Every item is reported as handled, including ids other than cancel and select.
        switch (item.getItemId()) {
        case R.id.cancel:
            listView.stopEditMode();
            break;
        case R.id.select:
            // Toggle: when all rows are checked, select clears them; otherwise it checks every
            // row.
            if (selection.isAllChecked()) {
                selection.uncheckAll();
            } else {
                selection.checkAll();
            }
            break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.stopSelection();
        if (fragment != null) {
            // Asks the fragment's activity to rebuild its options menu once edit mode ends; a null
            // fragment skips this.
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCheckableChanged(CheckedState checked) {
        selection = checked;
        adapter.selectIds(selection.getCheckedIds());
        updateTitle(selection.getCheckedCount());
        if (actionMode != null) {
            // Invalidating makes the mode call onPrepareActionMode again, so subclasses can
            // refresh their items.
            actionMode.invalidate();
        }
    }

    @Override
    public void onItemChecked(View view, boolean checked) {
    }
    
    private void updateTitle(int checkedCount) {
        Resources res = activity.getResources();
        // The count both picks the plural form and fills its placeholder.
        actionMode.setTitle(res.getQuantityString(R.plurals.numSelectedFile,
                checkedCount, checkedCount));
        // The select button's label offers the opposite of the current state, matching the toggle
        // in onActionItemClicked.
        if (selection.isAllChecked()) {
            actionMode.setButtonText(R.id.select, R.string.action_mode_deselect_all);
        } else {
            actionMode.setButtonText(R.id.select, R.string.action_mode_select_all);
        }
    }
    
    /**
     * Sets the item's visibility from checked; ids missing from the menu are ignored, as in the
     * other two helpers.
     */
    protected void setToolbarItemChecked(Menu2 menu, int id, boolean checked) {
        MenuItem2 item = menu.findItem(id);
        if (item != null)
            item.setVisible(checked);
    }

    protected void setToolbarItemEnabled(Menu2 menu, int id, boolean enabled) {
        MenuItem2 item = menu.findItem(id);
        if (item != null)
            item.setEnabled(enabled);
    }

    protected void setToolbarItemTitle(Menu2 menu, int id, int titleId) {
        MenuItem2 item = menu.findItem(id);
        if (item != null)
            item.setTitle(titleId);
    }
}
