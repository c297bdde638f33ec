/*
 * Orders entries of the same kind by modified time, newest first, through FileSorter.signOf.
 */
package com.cyvolio.fileexplorer.model;

class DateComparator extends FileSorter.BaseComparator {
	final FileSorter sorter;

	DateComparator(FileSorter sorter) {
		sorter.super();
		this.sorter = sorter;
	}

	@Override
	public int compareField(FileInfo n1, FileInfo n2) {
		return sorter.signOf(n2.modifiedTime - n1.modifiedTime);
	}
}
