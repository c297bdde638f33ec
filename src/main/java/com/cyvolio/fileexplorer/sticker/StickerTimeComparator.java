/*
 * Compares StickerItems by passing rhs minus lhs timestamp to the scanner's sign, reached through
 * owner.owner. TimestampStickerGrouper sorts with it before grouping items by day.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.provider.dao.StickerItem;

import java.util.Comparator;

class StickerTimeComparator implements Comparator{
	
	final TimestampStickerGrouper owner;

	StickerTimeComparator(TimestampStickerGrouper timestampStickerGrouper) {
		owner = timestampStickerGrouper;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTime((StickerItem) lhs, (StickerItem) rhs);
	}

	public int compareTime(StickerItem lhs, StickerItem rhs) {
		return owner.owner.sign(rhs.getTimestamp() - lhs.getTimestamp());
	}
}
