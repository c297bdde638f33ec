/*
 * Holds the app tag list, sorted by descending file count, both in memory and in AppTagProvider
 * storage. load reads stored tags once. refresh first calls load, which creates tagDao, then
 * builds tags from AppTagInfo records, replaces memory and storage, and re-sorts. getTags returns
 * the live list, so callers see later refreshes and clears.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.AppTagProvider;
import com.cyvolio.fileexplorer.provider.dao.AppTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppTagManager {

	private static AppTagManager instance;
	private AppTagProvider tagDao;
	private AtomicBoolean loaded = new AtomicBoolean(false);
	private List<AppTag> tags = new ArrayList<AppTag>();
	
	Comparator<AppTag> tagComparator = new AppTagComparator(this);
	
	public static synchronized AppTagManager getInstance() {
		if (instance == null) {
			synchronized (AppTagManager.class) {
				if (instance == null) {
					instance = new AppTagManager();
				}
			}
		}
		return instance;
	}
	
	private AppTagManager() {
		
	}
	
	public synchronized void load(Context context) {
		// getAndSet marks the manager loaded before the read, so an empty result still counts as
		// loaded and is not retried. tagDao is created only here.
		if (loaded.getAndSet(true)) {
			return;
		}
		tagDao = new AppTagProvider();
		List<AppTag> list = tagDao.findAll();
		if (list == null || list.isEmpty()) {
			return;
		}
		tags.addAll(list);
		Collections.sort(tags, tagComparator);
	}
	
	public synchronized boolean isLoaded() {
		return loaded.get();
	}
	
	public synchronized List<AppTag> getTags() {
		return tags;
	}
	
	public synchronized void refresh(List<AppTagInfo> infos) {
		// Needed so that tagDao exists before deleteAll; load does not use the context.
		load(null);
		List<AppTag> tagsNew = buildTags(infos);
		tags.clear();
		tagDao.deleteAll();
		if (tagsNew != null) {
			tags.addAll(tagsNew);
			Collections.sort(tags, tagComparator);
			tagDao.insertAll(tags);
		}
	}
	
	/**
	 * Leaves loaded true, so load will not read storage again.
	 */
	public synchronized void clearTags() {
		if (tags != null) {
			tags.clear();
		}
		if (tagDao != null) {
			tagDao.deleteAll();
		}
	}
	
	private List<AppTag> buildTags(List<AppTagInfo> infos) {
		List<AppTag> tags = null;
		if (infos != null) {
			Map<String, AppTag> rawTagMap = new HashMap<String, AppTag>();
			for (AppTagInfo i : infos) {
				// Entries with no package or name, and the three excluded packages, are skipped.
				// Entries with the same package are merged: two infos with 3 and 2 items give one
				// tag of 5, which keeps the first entry's name and icon.
				if (!TextUtils.isEmpty(i.packageName) 
						&& !TextUtils.isEmpty(i.appName)
						&& !i.packageName.equals(PackageUtil.PKG_BLUETOOTH)
						&& !i.packageName.equals(PackageUtil.PKG_CAMERA)
						&& !i.packageName.equals(PackageUtil.PKG_SCREENSHOT)
						) {
					int fileCount = 0;
					if (i.items != null) {
						fileCount = i.items.size();
						
					}
					AppTag tag;
					if (rawTagMap.containsKey(i.packageName)) {
						tag = rawTagMap.get(i.packageName);
						tag.setFileCount(tag.getFileCount() + fileCount);
					} else {
						tag = new AppTag();
						tag.setPackageName(i.packageName);
						tag.setAppName(i.appName);
						tag.setAppIcon(i.appIcon);
						tag.setFileCount(fileCount);
					}
					rawTagMap.put(i.packageName, tag);
				}
			}
			tags = new ArrayList<AppTag>();
			Set<String> appNames = rawTagMap.keySet();
			for (String i : appNames) {
				tags.add(rawTagMap.get(i));
			}
		}
		return tags;
	}
}
