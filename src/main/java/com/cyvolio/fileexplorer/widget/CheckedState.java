/*
 * Query and bulk operations over a set of checked items, by list position or by item id.
 * CheckedItemTracker implements it.
 */
package com.cyvolio.fileexplorer.widget;

import java.util.HashSet;

public interface CheckedState {
	public boolean isPositionChecked(int position);
	public boolean isIdChecked(long id);
	public boolean isAllChecked();
	public int getCheckedCount();
	public HashSet<Integer> getCheckedPositions();
	public HashSet<Long> getCheckedIds();
	public void checkAll();
	public void uncheckAll();
	public Integer getLastPosition();
}
