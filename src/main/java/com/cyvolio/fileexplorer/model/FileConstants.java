/*
 * Fixed values shared across the explorer, such as the storage root path and the path separator.
 */
package com.cyvolio.fileexplorer.model;

public class FileConstants {

	public static final int REQUEST_CODE = 119;

	public static final String SDCARD_PATH = "/sdcard";

	public static final String TAB_KEY = "TAB";

	public static final String SLASH = "/";
}
