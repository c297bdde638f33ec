/*
 * Callback given the current set of selected items, keyed by Long values, on each change.
 */
package com.cyvolio.fileexplorer.model;

import java.util.HashSet;

public interface SelectionListener {
	void onSelectionChanged(HashSet<Long> selectionItemNames);
}
