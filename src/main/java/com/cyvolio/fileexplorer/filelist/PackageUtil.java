/*
 * Holds package names that AppTagManager leaves out of app tags, a debug switch, and a check
 * combining the locale with an installed package.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;

import com.cyvolio.fileexplorer.storage.StringResources;

import java.util.Locale;

public class PackageUtil {
	
	public static final String PKG_SCREENSHOT = "com.xlredapple.screenshot";
	public static final String PKG_BLUETOOTH = "com.xlredapple.bluetooth";
	public static final String PKG_CAMERA = "com.xlredapple.camera";
	
	/**
	 * for debug
	 */
	public static final boolean DEBUG_ENABLED = false;

	public static boolean isChineseWeChatInstalled(Context context){
		// True when the default locale string, such as "zh_CN", starts with "zh" and
		// StringResources reports the fixed package as installed.
		return Locale.getDefault().toString().toLowerCase().startsWith("zh") && StringResources.isAppInstalled(context, "com.tencent.mm");
	}
}
