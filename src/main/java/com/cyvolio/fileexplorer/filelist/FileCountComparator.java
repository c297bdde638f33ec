/*
 * Orders ContentTag objects by file count, largest first: for counts 3 and 7 the result is 7 - 3 =
 * 4, so the tag with 7 sorts ahead.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.ContentTag;

import java.util.Comparator;

class FileCountComparator implements Comparator {
	final ContentTagManager owner;

	FileCountComparator(ContentTagManager contentTagmanager) {
		owner = contentTagmanager;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareFileCount((ContentTag)left, (ContentTag)right);
	}

	public int compareFileCount(ContentTag left , ContentTag right) {
		return right.getFileCount() - left.getFileCount();
	}
}
