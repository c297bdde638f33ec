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
        // Files are ordered by extension (their type), then, as folders are, by the pinyin forms
        // of their names, ignoring case. When those match, the pinyin initials decide.
        int result = n1.directory ? 0
                : FileUtils.getExtension(n1.fileName).compareToIgnoreCase(FileUtils.getExtension(n2.fileName));
        if (result == 0) {
            result = s1.compareToIgnoreCase(s2);
        }
        if (result == 0) {
            s1 = FileUtils.getPinyinInitials(n1.fileName);
            s2 = FileUtils.getPinyinInitials(n2.fileName);
            result = s1.compareToIgnoreCase(s2);
        }
        return result;
    }
}
