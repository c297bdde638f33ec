/*
 * Static pass-throughs under the older names, each handing its arguments straight to the FileUtils
 * method of this package, plus one method that opens the folder-browser activity by class name.
 */
package com.cyvolio.fileexplorer.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Helpers the older browser code calls under these names; the work is FileUtils'.
 */
public class Util {
    static final String FILE_VIEW_ACTIVITY = "com.cyvolio.fileexplorer.view.FileViewActivity";

    public static FileInfo getFileInfo(String path) {
        return FileUtils.getFileInfo(path);
    }

    public static String getExtFromFilename(String name) {
        return FileUtils.getExtension(name);
    }

    public static String getNameFromFilepath(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getPathFromFilepath(String path) {
        return FileUtils.getParentPath(path);
    }

    public static String makePath(String dir, String name) {
        return FileUtils.joinPath(dir, name);
    }

    public static File getDestFile(String dir, String name, boolean directory) {
        return FileUtils.resolveTargetFile(null, dir, name, directory, false);
    }

    public static String formatDirectoryFileCount(Context context, int count) {
        return FileUtils.formatCount(context, count);
    }

    /** Shows the internal storage in the folder browser, unless activity already is it. */
    public static void scrollToSdcardTab(Activity activity) {
        // Comparing class names means the check needs no reference to the activity class. When the
        // caller already is that activity, nothing is started.
        if (FILE_VIEW_ACTIVITY.equals(activity.getClass().getName())) {
            return;
        }
        // The activity is started by name through an explicit intent, so it must be declared under
        // exactly FILE_VIEW_ACTIVITY.
        Intent intent = new Intent();
        intent.setClassName(activity, FILE_VIEW_ACTIVITY);
        intent.putExtra("device_index", 1);
        activity.startActivity(intent);
    }
}
