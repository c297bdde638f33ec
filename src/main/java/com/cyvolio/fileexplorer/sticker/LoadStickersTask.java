/*
 * Loads one page of locally stored sticker groups and posts it as a StickerPageEvent. It builds a
 * StickerGroup for each stored group row and attaches each stored item converted by
 * manager.toSticker. Items that fail conversion, and groups left with no items, are then deleted
 * from the store, so later loads no longer return them. The kept groups are sorted by time before
 * posting.
 */
package com.cyvolio.fileexplorer.sticker;

import com.cyvolio.fileexplorer.provider.dao.StickerGroupItem;
import com.cyvolio.fileexplorer.provider.dao.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import de.greenrobot.event.EventBus;

class LoadStickersTask implements Runnable {
	final long timestamp;
	final int pageSize;

	final StickerManager manager;

	LoadStickersTask(StickerManager manager, long timestamp, int length) {
		this.manager = manager;
		this.timestamp = timestamp;
		this.pageSize = length;
	}

	@Override
	public void run() {
		// The count is taken before the query so that hasMore can compare it with the page size:
		// with 25 groups before timestamp and pageSize 20, hasMore is true.
		int count = manager.store.countGroupsBefore(timestamp);
		List<StickerGroupItem> groupitems = manager.store.queryGroups(timestamp,
				pageSize);
		Map<Long, StickerGroup> groupmap = new HashMap<Long, StickerGroup>();
		List<Long> groupIds = new ArrayList<>();
		if (groupitems != null) {
			for (StickerGroupItem groupitem : groupitems) {
				groupIds.add(groupitem.getGroupId());

				StickerGroup group = new StickerGroup();
				group.type = 1;
				group.groupId = groupitem.getGroupId();
				group.timestamp = groupitem.getTimestamp();
				groupmap.put(groupitem.getGroupId(), group);
			}
		}

		// Items whose group id is not in groupmap are skipped below.
		List<StickerItem> stickers = manager.store.getItemsByIds(groupIds);
		List<Long> deletegroups = new ArrayList<>();
		List<Long> deleteImages = new ArrayList<>();
		if (stickers != null) {
			for (StickerItem item : stickers) {
				StickerGroup group = groupmap.get(item.getGroupId());
				if (group != null) {
					if (group.items == null) {
						group.items = new ArrayList<>();
					}

					StickerFileInfo sticker = manager.toSticker(item);
					if (sticker != null) {
						group.items.add(sticker);
					} else {
						deleteImages.add(item.getId());
					}
				}
			}
		}

		List<StickerGroup> items = new ArrayList<>();
		Iterator<Entry<Long, StickerGroup>> groupIterator = groupmap.entrySet()
				.iterator();
		while (groupIterator.hasNext()) {
			Entry<Long, StickerGroup> entry = groupIterator.next();
			StickerGroup group = entry.getValue();
			if (group != null) {
				// A group that had no items, or whose every item failed conversion, is deleted
				// rather than shown.
				if (group.items == null || group.items.size() <= 0) {
					deletegroups.add(group.groupId);
				} else {
					items.add(group);
				}
			}
		}

		// 删除后台无效的数据
		manager.store.deleteGroups(deletegroups);
		manager.store.deleteItems(deleteImages);

		// 分组排序. 按照时间降序排序
		Collections.sort(items, new GroupTimeComparator(this));

		// 生成对象通知客户端
		StickerPageEvent nextPageEvent = new StickerPageEvent();
		// The event's groupId field carries the requested timestamp, not a group id.
		nextPageEvent.groupId = timestamp;
		nextPageEvent.hasMore = count > pageSize;
		nextPageEvent.groups = items;

		EventBus.getDefault().post(nextPageEvent);
	}
}
