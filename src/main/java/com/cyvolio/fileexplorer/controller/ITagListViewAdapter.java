/*
 * Contract for adapters that report their checkable items, find one by id and take check-change
 * notices.
 */
package com.cyvolio.fileexplorer.controller;

import java.util.HashSet;

public interface ITagListViewAdapter<T> {
	public HashSet<Long> getAllCheckableIds();
	public int getCheckableCount();
	public void onCheckStateChanged();
	public T getCheckItemById(long id);
	
}
