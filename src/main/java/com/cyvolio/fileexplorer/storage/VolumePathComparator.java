/*
 * Orders volume directories so the external storage directory always sorts first and the rest
 * follow by file name, case-insensitively. VolumeUtils uses it to sort the mount-directory
 * listing.
 */
package com.cyvolio.fileexplorer.storage;

import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;

final class VolumePathComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        return compareFiles(lhs, rhs);
    }
    
    public int compareFiles(File lhs, File rhs) {
        if(TextUtils.equals(VolumeUtils.EXTERNAL_STORAGE_DIR.getAbsolutePath(), lhs.getAbsolutePath())){
            return -1;
        } else if(TextUtils.equals(VolumeUtils.EXTERNAL_STORAGE_DIR.getAbsolutePath(), rhs.getAbsolutePath())){
            return 1;
        }  else {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }
}
