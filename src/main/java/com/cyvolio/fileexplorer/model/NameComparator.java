/*
 * Orders entries of the same kind by file name with the sorter's compareNatural.
 */
package com.cyvolio.fileexplorer.model;

class NameComparator extends FileSorter.BaseComparator {
	final FileSorter sorter;

	NameComparator(FileSorter sorter) {
		sorter.super();
		this.sorter = sorter;
	}

	@Override
	public int compareField(FileInfo n1, FileInfo n2) {
		return sorter.stringComparator.compareNatural(n1.fileName, n2.fileName);
	}
}
