/*
 * Orders same-kind private entries by added date, newest first.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;

  class TimeComparator extends  FileSorter2.FileComparator {
	  final FileSorter2 sorter;

	  TimeComparator(FileSorter2 sorter) {
	    sorter.super();
	    this.sorter = sorter;
  }
  @Override
  public int compareItems(PrivateFileInfo f1, PrivateFileInfo f2) {
    // If f1 was added later, the difference is negative, so f1 sorts first.
    return sorter.signum(f2.getAddedDate() - f1.getAddedDate());
  }
}
