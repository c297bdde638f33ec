/*
 * Orders entries of the same kind by size, largest first, through FileSorter.signOf.
 */
package com.cyvolio.fileexplorer.model;

class SizeComparator extends FileSorter.BaseComparator {
	final FileSorter sorter;

	SizeComparator(FileSorter sorter) {
		sorter.super();
		this.sorter = sorter;
	}

	@Override
	public int compareField(FileInfo n1, FileInfo n2) {
		return sorter.signOf(n2.size - n1.size);
	}
}
