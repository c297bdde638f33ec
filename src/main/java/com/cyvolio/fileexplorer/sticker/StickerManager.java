package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.provider.dao.StickerItem;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;

/**
 * Process-wide access to the local sticker store. Pages load on SearchExecutor.
 */
public class StickerManager {
	private static StickerManager instance;

	public static StickerManager getInstance() {
		if (instance == null) {
			synchronized (StickerManager.class) {
				if (instance == null) {
					instance = new StickerManager();
				}
			}
		}
		return instance;
	}

	private StickerManager() {
	}

	StickerRepository store = new StickerRepository();

	/**
	 * Loads every matching item just to count them.
	 */
	public int countStickers(long start, long end) {
		return store.queryItemsBetween(start, end).size();
	}

	public void loadGroups(long startId, int length) {
		SearchExecutor.execute(new LoadStickersTask(this, startId, length));
	}

	/**
	 * Returns null when the file no longer exists. LoadStickersTask then removes that item from
	 * the store.
	 */
	StickerFileInfo toSticker(StickerItem item) {
		File file = new File(item.getPath());
		if (!file.exists()) {
			return null;
		}

		StickerFileInfo image = new StickerFileInfo();
		image.type = 1;
		image.id = item.getId();
		image.path = item.getPath();
		image.groupId = item.getTimestamp();
		image.fileSize = item.getFileSize();
		image.timestamp = item.getGroupId();
		image.name = item.getSuffix();
		return image;
	}

	/**
	 * Returns 1, -1 or 0. It is used by the comparators so a long difference is never cast to int.
	 */
	int sign(long i) {
		return i > 0 ? 1 : (i < 0 ? -1 : 0);
	}
}
