/*
 * Orders same-kind private entries by size, largest first; two folders are compared by display
 * path instead.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;

class SizeComparator2 extends FileSorter2.FileComparator {
  final FileSorter2 sorter;

  SizeComparator2(FileSorter2 sorter) {
    sorter.super();
    this.sorter = sorter;
  }
  @Override
  public int compareItems(PrivateFileInfo f1, PrivateFileInfo f2) {
    if (f1.isDirectory() && f2.isDirectory())
      return sorter.collator.compareNatural(f1.getDisplayPath(), f2.getDisplayPath());
    // With f1 at 100 bytes and f2 at 300, signum(200) is 1, so f1 sorts after f2.
    return sorter.signum(f2.getFileSize() - f1.getFileSize());
  }
}
