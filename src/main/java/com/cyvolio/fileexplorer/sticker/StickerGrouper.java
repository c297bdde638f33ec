/*
 * Contract for dividing a list of StickerItems into StickerGroupItems; TimestampStickerGrouper
 * groups them by day.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.provider.dao.StickerGroupItem;
import com.cyvolio.fileexplorer.provider.dao.StickerItem;

import java.util.List;

public interface StickerGrouper {
	public List<StickerGroupItem> group(List<StickerItem> items);
}
