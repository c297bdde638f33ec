package com.cyvolio.fileexplorer.widget;

import android.widget.ListAdapter;

import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

/*
 * Basic interface that views implement to support edit mode.
 */
public interface EditableView {
	/** Setup edit mode listener */
	public void setEditModeListener(EditModeCallback callback);
	/** Setup tool action bar which is able to show action mode. */
	public void setToolActionBar(ToolActionBar toolActionBar);

	/** Attach edit mode listener */
	public void attachEditModeListener(EditModeCallback callback, boolean allowLongClick);

	/** Start edit mode */
	public void startEditMode();

	/**
	 * Like startEditMode, but the item at the given adapter position is checked first.
	 */
	public void startEditModeAt(int position);
	
	/** Stop edit mode */
	public void stopEditMode();

	/** Return whether view has edit mode enabled. */
	public boolean isEditMode();

	/** Return the adapter associated with the view.  Return null if there is no adapter. */
	public ListAdapter getAdapter();

	/** Return the checked state of current view. */
	public CheckedState getEditableViewCheckable();
}
