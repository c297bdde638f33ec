/*
 * Orders AppTagInfo groups by createTime, newest first: comparing 200 with 100 returns -1, so the
 * group with 200 sorts before. Equal times return 0 and keep their order under a stable sort such
 * as Arrays.sort.
 */
package com.cyvolio.fileexplorer.filelist;

import java.util.Comparator;

class GroupTimeComparator implements Comparator {
	final FileListManager owner;
	
	GroupTimeComparator(FileListManager filemanager) {
		owner = filemanager;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareGroupTime((AppTagInfo)left, (AppTagInfo)right);
	}

	public int compareGroupTime(AppTagInfo left, AppTagInfo right) {
		
		int result = -1;
		
		long leftModifyTime = left.createTime;
		
		long rightModifyTime = right.createTime;
		
		if(leftModifyTime > rightModifyTime){
			result = -1;
		}
		else if(leftModifyTime < rightModifyTime){
			result = 1;
		}
		else{
			result = 0;
		}
		
		return result;
	}
}
