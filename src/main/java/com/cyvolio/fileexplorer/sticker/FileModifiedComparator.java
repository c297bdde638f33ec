/*
 * Orders files newest first by last-modified time, returning only the sign of the long difference
 * so that large gaps cannot overflow an int.
 */
package com.cyvolio.fileexplorer.sticker;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator{
	
	final WechatEmojiManager manager;

	FileModifiedComparator(WechatEmojiManager wechatEmojiManager) {
		manager = wechatEmojiManager;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareModified((File) lhs, (File) rhs);
	}

	public int compareModified(File lhs, File rhs) {
		long delta = rhs.lastModified() - lhs.lastModified();
		return delta > 0 ? 1 : (delta < 0) ? -1 : 0;
	}
}
