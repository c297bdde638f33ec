/*
 * Orders same-kind private entries by type: folders by display path through compareNatural, files
 * by extension and then by file name.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;

class TypeComparator2 extends FileSorter2.FileComparator {
  final FileSorter2 sorter;

  TypeComparator2(FileSorter2 sorter) {
    sorter.super();
    this.sorter = sorter;
  }
  @Override
  public int compareItems(PrivateFileInfo f1, PrivateFileInfo f2) {
    int result = 0;
    if (f1.isDirectory() && f2.isDirectory()) {
      result = sorter.collator.compareNatural(f1.getDisplayPath(), f2.getDisplayPath());
    } else {
      // Extension and name are taken from the display path through FileUtils. Equal extensions
      // fall through to the name, and both comparisons ignore case.
      result = FileUtils.getExtension(f1.getDisplayPath()).compareToIgnoreCase(FileUtils.getExtension(f2.getDisplayPath()));
      if (result == 0) {
        result = FileUtils.getFileName(f1.getDisplayPath()).compareToIgnoreCase(FileUtils.getFileName(f2.getDisplayPath()));
      }
    }
    return result;
  }
}
