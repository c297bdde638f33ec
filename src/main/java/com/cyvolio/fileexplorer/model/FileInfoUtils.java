package com.cyvolio.fileexplorer.model;

import android.content.Context;

/**
 * The FileUtils members that the app-tag screens call under these names (they import the
 * filelist FileUtils).
 */
public class FileInfoUtils {

    public static FileInfo getFileInfo(String path) {
        return FileUtils.getFileInfo(path);
    }

    public static String formatItemCount(Context context, int count) {
        return FileUtils.formatCount(context, count);
    }

    public static void notifyFilesChanged(Context context) {
        FileUtils.refreshMediaStore(context);
    }
}
