/*
 * Contract for list adapters that switch check mode on or off and mark checked items by id.
 */
package com.cyvolio.fileexplorer.controller;

import java.util.HashSet;

public interface IEditableListViewAdapter<T> {
	public void enterCheckMode();
	public void exitCheckMode();
	public void setCheckedItem(HashSet<Long> ids);
	public T getItemByPosition(int pos);
}
