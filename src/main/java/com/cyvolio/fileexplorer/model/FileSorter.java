/*
 * Selects the comparator for sorting FileInfo lists by name, size, date or type, and saves the
 * choice in the default SharedPreferences for three sort categories. The four comparators are
 * inner classes bound to this sorter. BaseComparator places directories before or after files by
 * dirsLast and sends same-kind pairs to each subclass's compareField.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.HashMap;

public class FileSorter {
    public static enum SortType {
        name,
        size,
        date,
        type;
    }

    public static final String CATEGORY_SORT_PREF = "pref_sort_method_category";
    public static final String SDCARD_SORT_PREF = "pref_sort_method_sdcard";
    public static final String PRIVATE_SORT_PREF = "pref_sort_method_private";

    private SortType sortType;
    private boolean dirsLast;
    private HashMap<SortType, Comparator> comparators = new HashMap<SortType, Comparator>();
    PinyinNumericComparator stringComparator = new PinyinNumericComparator();

    private Comparator nameComparator = new NameComparator(this);
    private Comparator sizeComparator = new SizeComparator(this);
    private Comparator dateComparator = new DateComparator(this);
    private Comparator typeComparator = new TypeComparator(this);

    private Context context;
    private int sortCategory;

    /**
     * Returns 0 (name) for a null or empty key; otherwise the stored int, with a default of 2
     * (date) for PRIVATE_SORT_PREF and 0 for the others. The constructor indexes SortType.values()
     * with it, so stored values must stay in 0 to 3 and the enum order must not change.
     */
    public static int getSavedSortOrdinal(Context context, String pref) {
        int defaultOrdinal = 0;
        if (!TextUtils.isEmpty(pref)) {
            if (PRIVATE_SORT_PREF.equals(pref))
                defaultOrdinal = 2;
            defaultOrdinal = PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, defaultOrdinal);
        }
        return defaultOrdinal;
    }

    public FileSorter(Context context, int sortCategory) {
        this.context = context;
        this.sortCategory = sortCategory;
        this.sortType = SortType.values()[getSavedSortOrdinal(this.context, getPreferenceKey())];
        comparators.put(SortType.name, nameComparator);
        comparators.put(SortType.size, sizeComparator);
        comparators.put(SortType.date, dateComparator);
        comparators.put(SortType.type, typeComparator);
    }

    // Only these categories persist their sort order
    private String getPreferenceKey() {
        String pref = null;
        switch (sortCategory) {
            case 1:
            	pref = CATEGORY_SORT_PREF;
            	break;
            case 2:
            	pref = SDCARD_SORT_PREF;
            	break;
            case 10:
            	pref = PRIVATE_SORT_PREF;
            	break;
            default:
                break;
        }
        return pref;
    }

    /**
     * Saves with a synchronous commit() only for categories 1, 2 and 10; the others keep the
     * choice in memory only.
     */
    public void setSortType(SortType sortType) {
        this.sortType = sortType;
        String pref = getPreferenceKey();
        if (pref != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pref, sortType.ordinal()).commit();
        }
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * False by default, which puts directories first; every comparator reads it live.
     */
    public void setDirsLast(boolean dirsLast) {
        this.dirsLast = dirsLast;
    }

    public Comparator getComparator() {
        return comparators.get(sortType);
    }

    /**
     * Reduces a long difference to -1, 0 or 1 for compare; a plain int cast can lose it, since
     * 4294967296 casts to 0.
     */
    int signOf(long value) {
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    abstract class BaseComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            FileInfo n1 = (FileInfo) object1;
            FileInfo n2 = (FileInfo) object2;
            return compareEntries(n1, n2);
        }
        /**
         * Example: a folder against a file gives -1 when dirsLast is false and 1 when it is true.
         */
        public int compareEntries(FileInfo n1, FileInfo n2) {
            int result;
            if (n1.directory == n2.directory) {
                result = compareField(n1, n2);
            } else if (dirsLast) {
                result = n1.directory ? 1 : -1;
            } else {
                result = n1.directory ? -1 : 1;
            }
            return result;
        }
        protected abstract int compareField(FileInfo n1, FileInfo n2);
    }

}
