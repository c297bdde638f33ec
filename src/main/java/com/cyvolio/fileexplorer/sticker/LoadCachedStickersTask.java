/*
 * Posts the cached sticker list, with likes applied, as a StickerListEvent marked fromCache and
 * with hasMore true. With no cache, items is null. code stays 0, which equals STATUS_OK.
 */
package com.cyvolio.fileexplorer.sticker;

import java.util.List;

import de.greenrobot.event.EventBus;

class LoadCachedStickersTask implements Runnable {
	final SharedStickerManager owner;

	LoadCachedStickersTask(SharedStickerManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		List<StickerGroup> items = owner.readCache();
		owner.markLiked(items);

		StickerListEvent event = new StickerListEvent();
		event.fromCache = true;
		event.items = items;
		event.hasMore = true;
		EventBus.getDefault().post(event);
	}
}
