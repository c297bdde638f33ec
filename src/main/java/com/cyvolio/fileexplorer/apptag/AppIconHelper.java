/*
 * Builds the Android asset URL for an app icon: the package name plus ".png" under app_icon, or
 * default.png when the package name is null.
 */
package com.cyvolio.fileexplorer.apptag;

/**
 * 系统应用图标辅助类
 * 
 */
public class AppIconHelper {

    /**
     * 获取图标的assets路径
     * 
     * @param packageName
     * @return 图标的assets路径，packageName为空时返回默认图标路径
     */
    public static String getAppIconAssetsPath(String packageName) {
        String fileName;
        if (packageName != null) {
            fileName = packageName + ".png";
        } else {
            fileName = "default.png";
        }
        return "file:///android_asset/app_icon/" + fileName;
    }
}
