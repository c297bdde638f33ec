/*
 * Orders same-kind private entries by display path through the sorter's compareNatural.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;

class NameComparator2 extends FileSorter2.FileComparator {
  final FileSorter2 sorter;

  NameComparator2(FileSorter2 sorter)
  {
    // FileComparator is an inner class of FileSorter2, so its constructor needs an enclosing
    // instance, supplied by this qualified super call.
    sorter.super();
    this.sorter = sorter;
  }

  @Override
  public int compareItems(PrivateFileInfo f1, PrivateFileInfo f2) {
    return sorter.collator.compareNatural(f1.getDisplayPath(), f2.getDisplayPath());
  }
}
