/*
 * Keeps one comparator per SortType, all built in the constructor, and returns the one for the
 * current type, which starts as time. Each comparator is an inner FileComparator that puts folders
 * before files and then delegates to compareItems. They share this instance's collator and signum
 * helper.
 */
package com.cyvolio.fileexplorer.model;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds the comparators used to sort private files and the current sort type.
 */
public class FileSorter2 {
  private HashMap<SortType, Comparator> comparators = new HashMap<SortType, Comparator>();

  PinyinNumericComparator collator = new PinyinNumericComparator();
  /**
   * Clamps a long difference to -1, 0 or 1 so it fits compare's int. Casting 3,000,000,000L
   * straight to int gives a negative number, while signum returns 1.
   */
  int signum(long difference) {
    return (difference>0) ? 1 : (difference<0) ? -1: 0;
  }
  /**
   * Sorts folders before files; items of the same kind are compared by compareItems.
   */
  abstract class FileComparator implements Comparator {
    /**
     * Anything that is not a PrivateFileInfo compares as equal (0); object2 is cast unchecked, so
     * it must be a PrivateFileInfo whenever object1 is.
     */
    public int compare(Object object1, Object object2) {
      int result = 0;
      if (object1 instanceof PrivateFileInfo) {
        PrivateFileInfo f1 = (PrivateFileInfo) object1;
        PrivateFileInfo f2 = (PrivateFileInfo) object2;

        if (f1.isDirectory() == f2.isDirectory()) {
          result = compareItems(f1, f2);
        } else {
          // Different type, sort folders first.
          result = f1.isDirectory() ? -1 : 1;
        }
      }
      return result;
    }

    protected abstract int compareItems(PrivateFileInfo f1, PrivateFileInfo f2);
  }

  public enum SortType {
    name,
    size,
    type,
    time
  }

  private SortType sortType = SortType.time;

  public FileSorter2() {
    NameComparator2 nameComparator = new NameComparator2(this);
    comparators.put(SortType.name, nameComparator);
    SizeComparator2 sizeComparator = new SizeComparator2(this);
    comparators.put(SortType.size, sizeComparator);
    TimeComparator timeComparator = new TimeComparator(this);
    comparators.put(SortType.time, timeComparator);
    TypeComparator2 typeComparator = new TypeComparator2(this);
    comparators.put(SortType.type, typeComparator);
  }

  public void setSortType(SortType sortType) {
    this.sortType = sortType;
  }

  public SortType getSortType() {
    return sortType;
  }

  /**
   * All four SortType values are mapped in the constructor, so a comparator is found unless
   * sortType was set to null.
   */
  public Comparator getComparator() {
    return comparators.get(sortType);
  }
}
