/*
 * Orders FileItems newest first by modify time, counting a null time as 0 so such items go last;
 * e.g. times 200 and 100 give -1, putting 200 first. The stored manager is not consulted, and both
 * arguments are cast to FileItem.
 */
package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.Comparator;

class ModifyTimeComparator2 implements Comparator {

    final FileListManager2 manager;

    ModifyTimeComparator2(FileListManager2 fileListManager2) {
        this.manager = fileListManager2;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((FileItem) a, (FileItem) b);
    }

    public int compareItems(FileItem a, FileItem b) {
        long ta = a.getModifyTime() == null ? 0L : a.getModifyTime();
        long tb = b.getModifyTime() == null ? 0L : b.getModifyTime();
        if (ta < tb) {
            return 1;
        } else if (ta > tb) {
            return -1;
        } else {
            return 0;
        }
    }
}
