/*
 * Builds content URIs for the tables served under one authority and lists their path segments;
 * each helper's path constant must equal the matching segment for queries to reach it.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

public class FileContentUris {

    public static Uri buildUri(String path) {
        return Uri.parse("content://" + authority + "/" + path);
    }

    /**
     * Read by buildUri above; because it is a compile-time constant, it is already set before any
     * static method runs.
     */
    public static final String authority = "com.cyvolio.fileexplorer.dao.filecontent.provider";

    public static final String appScanConfigTable = "appscanconfig";
    public static final String appInfoTable = "appinfo";
    public static final String versionInfoTable = "versioninfo";
    public static final String fileItemTable = "fileitem";
    public static final String fileGroupTable = "filegroup";

    public static final String appTagTable = "apptag";
    public static final String contentTagTable = "contenttag";
    public static final String stickerItemTable = "stickeritem";
    public static final String stickerGroupItemTable = "stickergroupitem";
    public static final String stickerLikeTable = "stickerlike";
    public static final String videoLikeTable = "videolike";
}
