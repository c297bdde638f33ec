/*
 * Compares StickerGroups by passing rhs minus lhs timestamp to the manager's sign;
 * LoadStickersTask uses it for its descending-time sort.
 */
package com.cyvolio.fileexplorer.sticker;

import java.util.Comparator;

class GroupTimeComparator implements Comparator{
	final LoadStickersTask owner;

	GroupTimeComparator(LoadStickersTask task) {
		owner = task;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTimestamp((StickerGroup) lhs, (StickerGroup) rhs);
	}

	public int compareTimestamp(StickerGroup lhs, StickerGroup rhs) {
		return owner.manager.sign(rhs.timestamp - lhs.timestamp);
	}
}
