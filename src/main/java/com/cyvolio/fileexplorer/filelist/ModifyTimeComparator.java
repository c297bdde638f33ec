/*
 * Orders FileItem records by modify time, newest first; null times sort after every non-null time
 * and count as equal to each other.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.Comparator;

class ModifyTimeComparator implements Comparator {
	final FileListManager owner;
	
	ModifyTimeComparator(FileListManager filemanager) {
		owner = filemanager;
	}

	@Override
	public int compare(Object left, Object right) {
		return compareModifyTime((FileItem)left, (FileItem)right);
	}

	public int compareModifyTime(FileItem left, FileItem right) {
		
		int result = -1;
		
		if(left.getModifyTime() == null && right.getModifyTime() != null){
			result = 1;
		}
		else if(left.getModifyTime() != null && right.getModifyTime() == null){
			result = -1;
		}
		else if(left.getModifyTime() == null && right.getModifyTime() == null){
			result = 0;
		}
		else{
			// Both values are non-null here, so unboxing them for the comparison cannot throw; 500
			// against 300 gives -1, putting the item with 500 first.
			if(left.getModifyTime() > right.getModifyTime()){
				result = -1;
			}
			else if(left.getModifyTime() < right.getModifyTime()){
				result = 1;
			}
			else{
				result = 0;
			}
		}
		
		return result;
	}
}
