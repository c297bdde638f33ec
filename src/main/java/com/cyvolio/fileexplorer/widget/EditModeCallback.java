/*
 * Action mode callback that is also told when the checked set changes and when a row view is
 * checked or unchecked.
 */
package com.cyvolio.fileexplorer.widget;

import android.view.View;

import com.cyvolio.fileexplorer.widget.toolbar.ActionMode;

public interface EditModeCallback extends ActionMode.Callback {
	public void onCheckableChanged(CheckedState checkable);
	public void onItemChecked(View view, boolean checked);
}
