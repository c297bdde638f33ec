/*
 * Groups sticker items by calendar day after sorting them with StickerTimeComparator. Each item
 * joins the current group when TimeUtils.isSameDay matches that group's timestamp. Otherwise it
 * opens a new group whose id and timestamp are its own timestamp. The item's group id is set in
 * both cases, so the input items are changed in place. A null list returns null.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.provider.dao.StickerGroupItem;
import com.cyvolio.fileexplorer.provider.dao.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TimestampStickerGrouper implements StickerGrouper {

	final StickerScanner owner;

	TimestampStickerGrouper(StickerScanner stickerScanner) {
		owner = stickerScanner;
	}

	@Override
	public List<StickerGroupItem> group(List<StickerItem> items) {
		List<StickerGroupItem> groups = null;
		if (items == null) {
		} else {
			groups = new ArrayList<>();
			StickerGroupItem previous = null;
			StickerGroupItem current = null;
			Collections.sort(items, new StickerTimeComparator(this));
			for (StickerItem imageitem : items) {
				if (previous != null
						&& TimeUtils.isSameDay(current.getTimestamp(),
								imageitem.getTimestamp())) {
					previous = current;
					imageitem.setGroupId(current.getGroupId());
				} else {
					current = new StickerGroupItem();
					long timestamp = imageitem.getTimestamp();
					current.setGroupId(timestamp);
					current.setTimestamp(timestamp);
					groups.add(current);

					previous = current;
					imageitem.setGroupId(timestamp);
				}
			}
		}
		return groups;
	}

}
