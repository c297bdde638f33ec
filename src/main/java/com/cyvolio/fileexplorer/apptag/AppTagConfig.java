/*
 * Holds the three package names that AppTagHelper skips when it builds per-app tags from file
 * groups.
 */
package com.cyvolio.fileexplorer.apptag;

public class AppTagConfig {

    public static final String CAMERA_PACKAGE_NAME = "com.xlredapple.camera";

    public static final String SCREENSHOT_PACKAGE_NAME = "com.xlredapple.screenshot";

    public static final String BLUETOOTH_PACKAGE_NAME = "com.xlredapple.bluetooth";

}
