/*
 * Holds content tags, each a name with a file count, sorted by FileCountComparator, in memory and
 * in ContentTagProvider storage. load reads storage once. refresh builds tags from the tag1 field
 * of AppTagInfo records, clears memory and storage, then stores the sorted result. getTags returns
 * the live list.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.ContentTagProvider;
import com.cyvolio.fileexplorer.provider.dao.ContentTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContentTagManager {
	
	private static ContentTagManager instance;
	
	private ContentTagProvider tagDao;
	
	private AtomicBoolean loaded = new AtomicBoolean(false);
	
	private List<ContentTag> tags = new ArrayList<ContentTag>();
	
	Comparator<ContentTag> tagComparator = new FileCountComparator(this);
	
	public static synchronized ContentTagManager getInstance() {
		if (instance == null) {
			synchronized (ContentTagManager.class) {
				if (instance == null) {
					instance = new ContentTagManager();
				}
			}
		}
		return instance;
	}
	
	private ContentTagManager() {
		
	}
	
	public synchronized void load(Context context) {
		if (loaded.getAndSet(true)) {
			return;
		}
		tagDao = new ContentTagProvider();
		List<ContentTag> list = tagDao.findAll();
		if (list == null || list.isEmpty()) {
			return;
		}
		tags.addAll(list);
		Collections.sort(tags, tagComparator);
	}
	
	public synchronized boolean isLoaded() {
		return loaded.get();
	}
	
	public synchronized List<ContentTag> getTags() {
		return tags;
	}
	
	public synchronized void refresh(List<AppTagInfo> cTags) {
		// Unlike AppTagManager.refresh, this does not call load; tagDao is created only by load,
		// so load must run first.
		List<ContentTag> tagsNew = buildTags(cTags);
		clearTags();
		if (tagsNew != null) {
			tags.addAll(tagsNew);
			Collections.sort(tags, tagComparator);
			tagDao.insertAll(tags);
		}
	}
	
	public synchronized void clearTags() {
		if (tags != null) {
			tags.clear();
		}
		if (tagDao != null) {
			tagDao.deleteAll();
		}
	}
	
	/**
	 * 构造现有的所有内容标签, 将空标签过滤掉.
	 * @param infos: 所有内容标签原始信息.
	 */
	private List<ContentTag> buildTags(final List<AppTagInfo> infos) {
		List<ContentTag> tags = null;
		if (infos != null) {
			Map<String, ContentTag> rawTagMap = new HashMap<String, ContentTag>();
			for (AppTagInfo i : infos) {
				int fileCount = 0;
				if (i.items != null) {
					fileCount = i.items.size();
				}
				if (TextUtils.isEmpty(i.tag1)) {
					continue; // 空标签(Untagged)去除掉
				}
				// tag1 holds comma-separated names. Example: record A "work,photos" with 3 items
				// and record B "photos" with 2 give work=3 and photos=5. Names are not trimmed, so
				// " photos" and "photos" stay separate.
				String[] contentTagNames = i.tag1.split(",");
				for (String name : contentTagNames) {
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					if (rawTagMap.containsKey(name)) {
						ContentTag tag = rawTagMap.get(name);
						tag.setFileCount(tag.getFileCount() + fileCount);
					} else {
						ContentTag tag = new ContentTag();
						tag.setTagName(name);
						tag.setFileCount(fileCount);
						rawTagMap.put(name, tag);
					}
				}
			}
			tags = new ArrayList<ContentTag>();
			Set<String> names = rawTagMap.keySet();
			for (String name : names) {
				tags.add(rawTagMap.get(name));
			}
		}
		return tags;
	}
	
}
