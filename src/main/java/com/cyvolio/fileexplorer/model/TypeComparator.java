package com.cyvolio.fileexplorer.model;

class TypeComparator extends FileSorter.BaseComparator {
    final FileSorter sorter;

    TypeComparator(FileSorter sorter) {
        sorter.super();
        this.sorter = sorter;
    }

    @Override
    public int compareField(FileInfo n1, FileInfo n2) {
        String s1 = FileUtils.getPinyin(n1.fileName);
        String s2 = FileUtils.getPinyin(n2.fileName);
        // Compares the pinyin forms of whole file names, ignoring case. When those match, the
        // pinyin initials decide.
        int result = s1.compareToIgnoreCase(s2);
        if (result == 0) {
            s1 = FileUtils.getPinyinInitials(n1.fileName);
            s2 = FileUtils.getPinyinInitials(n2.fileName);
            result = s1.compareToIgnoreCase(s2);
        }
        return result;
    }
}
