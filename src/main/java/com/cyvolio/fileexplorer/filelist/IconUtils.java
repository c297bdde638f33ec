/*
 * Builds a local Android asset URL for an app icon PNG, appending .png to the given name and
 * falling back to default.png when the name is null.
 */
package com.cyvolio.fileexplorer.filelist;

public class IconUtils {

    public static String getIconUrl(String iconName) {
        return "file:///android_asset/app_icon/" +  //$NON-NLS-1$
                (iconName != null ? iconName + ".png" : "default.png"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
