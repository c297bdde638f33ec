/*
 * A RefreshListView whose edit mode keeps its checked item ids in its own set, apart from ListView
 * choice state. Call setToolActionBar and setEditModeListener before startEditMode. startEditMode
 * opens an action mode through CheckedClearingCallback, which forwards each call to the listener
 * and empties the set when a mode is created or destroyed. toggleChecked, addCheckedIds,
 * removeCheckedIds and clearChecked each call the listener's refreshEditMode. They also call
 * clearSelection on the wrapped adapter when it is a SelectionModel. loadCheckedFromAdapter moves
 * that adapter's own selection into the set.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.controller.SelectionModel;
import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;
import com.cyvolio.fileexplorer.widget.toolbar.Menu2;
import com.cyvolio.fileexplorer.widget.toolbar.MenuItem2;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.util.HashSet;

public class EditableRefreshListView extends RefreshListView {

	private ActionMode actionMode;
	/**
	 * True only between startActionMode returning and stopEditMode or onDestroyActionMode.
	 * isEditMode also requires a listener.
	 */
	private boolean editMode = false;
	private ToolActionBar toolActionBar;
	private CheckedClearingCallback editCallback;
	/**
	 * Cleared by setAdapter and by the callback on create and destroy.
	 */
	private HashSet<Long> checkedIds = new HashSet<Long>();
	
	public EditableRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public EditableRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setToolActionBar(ToolActionBar toolActionBar){
		this.toolActionBar = toolActionBar;
	}
	
	/**
	 * A null listener detaches edit mode. isEditMode then reports false and every change method
	 * does nothing.
	 */
	public void setEditModeListener(RefreshableEditModeCallback listener){
		if(listener != null){
			if(editCallback == null){
				editCallback = new CheckedClearingCallback();
			}
			editCallback.setCallback(listener);
		}else{
			editCallback = null;
		}
	}
	
	/**
	 * editMode becomes true only after startActionMode returns. refreshEditMode then lets the
	 * listener update with edit mode on.
	 */
	public void startEditMode(){
		if(editCallback != null && toolActionBar != null){
			actionMode = toolActionBar.startActionMode(editCallback);
			editMode = true;
			editCallback.refreshEditMode();
		}
	}
	
	/**
	 * editMode is cleared before finish, so any onDestroyActionMode that finish triggers already
	 * sees edit mode off.
	 */
	public void stopEditMode(){
		if(editCallback != null && actionMode != null && editMode){
			editMode = false;
			actionMode.finish();
			notifyAdapterChanged();
		}
	}
	
	public boolean isEditMode() {
		return editCallback == null ? false : editMode;
	}
	
	/**
	 * Returns true only when the id was added. Example: absent id 5 is added and true is returned.
	 * Again, it is removed and false is returned. Outside edit mode this returns false and changes
	 * nothing.
	 */
	public boolean toggleChecked(long id){
		boolean checked = false;
		if(isEditMode()){
			if(checkedIds.contains(id)){
				checkedIds.remove(id);
			}else{
				checkedIds.add(id);
				checked = true;
			}
			editCallback.refreshEditMode();
			notifyAdapterChanged();
		}
		return checked;
	}
	
	public void addCheckedIds(HashSet<Long> ids){
		if(isEditMode()){
			for(Long id : ids){
				checkedIds.add(id);
			}
			editCallback.refreshEditMode();
			notifyAdapterChanged();
		}
	}
	
	public void removeCheckedIds(HashSet<Long> ids){
		if(isEditMode()){
			checkedIds.removeAll(ids);
			editCallback.refreshEditMode();
			notifyAdapterChanged();
		}
	}
	
	/**
	 * Neither this nor getCheckedCount checks edit mode. Both just read the set, which is empty
	 * once an action mode is destroyed.
	 */
	public boolean isChecked(long id){
		return checkedIds.contains(id);
	}
	
	public int getCheckedCount(){
		return checkedIds.size();
	}
	
	public boolean isAllChecked() {
		if(isEditMode()){
			ListAdapter adapter = getWrappedAdapter();
			if(adapter == null || !(adapter instanceof SelectionModel)){
				return false;
			}
			// Counts through SelectionModel's getSelectableCount. An adapter that is not a SelectionModel
			// never reports all checked.
			int itemCount = ((SelectionModel) adapter).getSelectableCount();
			// Only sizes are compared. Example: 3 checked ids against a selectable count of 3
			// gives true.
			return checkedIds.size() == itemCount;
		}else{
			return false;
		}
	}
	
	/**
	 * Replaces the set with the adapter's selected ids, treating null as none. It tells the
	 * listener, then clears the adapter's selection, so the selection ends up only here.
	 */
	public void loadCheckedFromAdapter(){
		if(isEditMode()){
			ListAdapter adapter = getWrappedAdapter();
			if(adapter != null && (adapter instanceof SelectionModel)){
				HashSet<Long> selectedIds = ((SelectionModel) adapter).getSelectedIds();
				checkedIds.clear();
				if(selectedIds != null){
					checkedIds.addAll(selectedIds);
				}
				editCallback.refreshEditMode();
				((SelectionModel) adapter).clearSelection();
			}
		}
	}
	
	public void clearChecked(){
		if(isEditMode()){
			checkedIds.clear();
			editCallback.refreshEditMode();
			notifyAdapterChanged();
		}
	}
	
	/**
	 * Returns the live set, not a copy: later changes show through, and edits by the caller change
	 * the checked state.
	 */
	public HashSet<Long> getCheckedData(){
		return checkedIds;
	}
	
	public Object getItemForId(long id){
		ListAdapter adapter = getWrappedAdapter();
		return (adapter != null && (adapter instanceof SelectionModel)) ?
				((SelectionModel) adapter).getItemById(id) : null;
	}
	
	/**
	 * Its only effect is clearSelection on a SelectionModel adapter. Any other adapter is left
	 * untouched.
	 */
	private void notifyAdapterChanged(){
		ListAdapter adapter = getWrappedAdapter();
		if(adapter != null && (adapter instanceof SelectionModel)){
			((SelectionModel) adapter).clearSelection();
		}
	}
	
	/**
	 * Looks past a HeaderViewListAdapter, so the SelectionModel checks see the adapter that was
	 * set rather than the header wrapper.
	 */
	private ListAdapter getWrappedAdapter(){
		ListAdapter adapter = getAdapter();
		if(adapter != null && adapter instanceof HeaderViewListAdapter){
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Ids from the previous adapter are dropped without calling refreshEditMode.
		super.setAdapter(adapter);
		checkedIds.clear();
	}
	
	/**
	 * Forwarding wrapper. setCallback must run before the action mode starts, since every method
	 * uses callback directly.
	 */
	class CheckedClearingCallback implements RefreshableEditModeCallback{

		public void setCallback(RefreshableEditModeCallback listener) {
			this.callback = listener;
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu2 menu) {
			// Cleared before delegating, so each new action mode starts with nothing checked.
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
			// editMode is cleared before forwarding. The ids are cleared only after, so the
			// listener's onDestroyActionMode can still read the final checked set.
			editMode = false;
			callback.onDestroyActionMode(mode);
			actionMode = null;
			checkedIds.clear();
		}
		
		@Override
		public void refreshEditMode() {
			callback.refreshEditMode();
		}
		
		private RefreshableEditModeCallback callback;
	}
	
	/**
	 * refreshEditMode is called after each change to the checked set, so the listener can update
	 * titles or menus.
	 */
	public interface RefreshableEditModeCallback extends ActionMode.Callback{
		public void refreshEditMode();
	}
}
