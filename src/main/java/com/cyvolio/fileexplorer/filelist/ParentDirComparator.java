/*
 * Orders FileItems by parent directory string in ascending order, null first. Applied after the
 * time sort, it relies on Collections.sort being stable to keep newest first within each
 * directory; the stored manager is not consulted.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.Comparator;

class ParentDirComparator implements Comparator {

    final FileListManager2 manager;

    ParentDirComparator(FileListManager2 fileListManager2) {
        this.manager = fileListManager2;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((FileItem) a, (FileItem)b);
    }

    public int compareItems(FileItem a, FileItem b) {
        String ta = a.getParentDir();
        String tb = b.getParentDir();
        if(ta == null) {
            return tb == null ? 0 : -1;
        }
        if(tb == null) {
            return 1;
        }
        return ta.compareTo(tb);
    }
}
