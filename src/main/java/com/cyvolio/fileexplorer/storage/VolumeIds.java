package com.cyvolio.fileexplorer.storage;

import java.io.File;

/**
 * Volume ids for storage roots found by listing. The platform's FAT id call is not public, so the
 * id is derived from the root's absolute path: stable for one root, -1 when it is not there.
 */
public class VolumeIds {

    public static int getVolumeIdForPath(String path) {
        if (path == null) {
            return -1;
        }
        File root = new File(path);
        if (!root.isDirectory()) {
            return -1;
        }
        return root.getAbsolutePath().hashCode() & 0x7fffffff;
    }

    public static boolean isWritable(File file) {
        return file != null && file.canWrite();
    }
}
