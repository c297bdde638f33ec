/*
 * Small helpers over a Context: whether a package is installed, a string resource lookup, and
 * dp-to-pixel conversion.
 */
package com.cyvolio.fileexplorer.storage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package checks and unit conversion.
 */
public class StringResources {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        // The package counts as installed if the package manager can find it;
        // NameNotFoundException means it is absent.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5 rather than 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
