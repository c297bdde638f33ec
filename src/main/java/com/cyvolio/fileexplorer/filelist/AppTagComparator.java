/*
 * Orders app tags by file count, largest first, for AppTagManager; the owner is stored but never
 * read in the comparison.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.AppTag;

import java.util.Comparator;

/**
 * (1) 按应用文件个数, 倒序排序
 */
class AppTagComparator implements Comparator<AppTag> {
	
	final AppTagManager owner;
	
	AppTagComparator(final AppTagManager owner) {
		this.owner = owner;
	}

	@Override
	public int compare(AppTag obj1, AppTag obj2) {
		return compareByFileCount(obj1, obj2);
	}
	
	public int compareByFileCount(AppTag obj1, AppTag obj2) {
		return obj2.getFileCount() - obj1.getFileCount();
	}
	
}
