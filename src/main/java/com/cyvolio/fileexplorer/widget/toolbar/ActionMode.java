/*
 * Abstract handle for a contextual editing mode, plus the Callback that receives its create,
 * prepare, item-click and destroy events. ToolActionBar supplies the concrete implementation.
 */
package com.cyvolio.fileexplorer.widget.toolbar;

public abstract class ActionMode {
	/**
	 * Free-form caller data; nothing in this class reads it.
	 */
	private Object tag;

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public abstract CharSequence getTitle();

	public abstract void setTitle(CharSequence charSequence);

	public abstract void setTitle(int i);

	public abstract void setButtonText(int id, int textId);

	public abstract void invalidate();

	public abstract void finish();

	public static interface Callback {

		boolean onCreateActionMode(ActionMode mode, Menu2 menu);

		boolean onPrepareActionMode(ActionMode mode, Menu2 menu);

		boolean onActionItemClicked(ActionMode mode, MenuItem2 item);

		void onDestroyActionMode(ActionMode mode);
	}

}
