/*
 * Maps files on storage to the display names of the apps that own them, and keeps a static cache
 * keyed by volume-relative path. The cache is built lazily from the white-list table, storing each
 * entry's name for the current locale or else for zh_cn. getAppNameByPath clears and reloads the
 * cache when the default locale changes. preFetchAppNamesMapByFileList fills the cache in batches
 * of 100 paths, using two provider queries (path to package id, then package id to name), and
 * stores misses as empty strings. Other methods query the same provider for package names, package
 * paths and the white list, and round sizes to 10 KB steps.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.FileExplorer;
import com.cyvolio.fileexplorer.utils.VolumeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppMapUtil {

    /**
     * Locale the cache contents were built for; getAppNameByPath compares it with the current
     * default to detect a language change.
     */
    private static Locale sLocale = Locale.getDefault();
    
    /**
     * Evaluates to "zh_cn", the fallback key when a white-list entry has no name for the current
     * locale.
     */
    private static final String DEFAULT_LANGUAGE = Locale.CHINA.toString().toLowerCase();

    /**
     * 10 * 1024 = 10240, the step used by roundByThreshold.
     */
    public static final int GARBAGE_CLEANUP_SIZE_DELTA_THRESHOLD = 10 * 1024;
    
    /**
     * Relative path to app name; a value of "" means the path was looked up in a batch and no name
     * was found.
     */
    private static HashMap<String, String> sPathAppNames;
    
    private static final String TAG = "CleanupUtil";
    
 // 查询pkgpath每次查询的集合大小
    private static final int FILE_LIST_SEGMENT_LENGTH = 100;
    
    /**
     * Synchronized, so concurrent first calls build the cache only once.
     */
    public synchronized static void init(Context ctx) {
        if (sPathAppNames == null) {
            initiatePathAppNames(ctx);
        }
    }
    
    /**
     * Only exact zh_TW or zh_CN match, so zh alone or zh_HK returns false.
     */
    private static boolean isSupportedLauguage() {
        return Locale.TAIWAN.equals(sLocale) || Locale.CHINA.equals(sLocale);
    }

    /**
     * Expects the cache to exist already, so init must run first; returns early on null arguments.
     */
    public synchronized static void preFetchAppNamesMapByFileList(
            Context ctx, ArrayList<FileInfo> files) {
        
        if (ctx == null || files == null) {
            return;
        }
        
        // 过滤出集合中不存在的数据并收集
        List<String> fileRelativePaths = new ArrayList<String>();
        for(int i = 0; i < files.size(); i++) {
            // If no current volume is found, the whole prefetch stops and nothing is cached.
            VolumeUtils.VolumeInfo vi = StorageHelper.getInstance(ctx).getCurrentVolume();
            if (vi == null) {
                return;
            }
            
            // Paths are converted relative to the volume root to match the provider's data3 keys;
            // null results are skipped.
            String filePath = StorageHelper.getRelativePathAtVolume(vi.mPath, files.get(i).filePath);
            if (filePath != null 
                    && !sPathAppNames.containsKey(filePath)) {
                fileRelativePaths.add(filePath);
            }
        }
        
        if (fileRelativePaths.size() == 0) {
            return;
        }
        
        List<String> foundFilesList = new ArrayList<String>();
        // Processes the list in segments to keep each IN clause bounded; for example, 250 paths
        // give [0,100), [100,200) and [200,250).
        for(int i = 0; i < fileRelativePaths.size(); i = i + FILE_LIST_SEGMENT_LENGTH) {
            
            int endIndex = (i + FILE_LIST_SEGMENT_LENGTH) > fileRelativePaths.size() ? 
                            fileRelativePaths.size() : (i + FILE_LIST_SEGMENT_LENGTH);
            
            List<String> fileListSegment = fileRelativePaths.subList(i, endIndex);
            
            processFileListSegment(ctx, fileListSegment, foundFilesList);
        }

        // 移除找到的数据放到map里便于下次查询使用
        fileRelativePaths.removeAll(foundFilesList);
        // Every path that no segment resolved is cached as "", so a later getAppNameByPath returns
        // "" from the cache without querying again.
        for (String relativePath : fileRelativePaths) {
            sPathAppNames.put(relativePath, "");
        }
    }
    
    /**
     * Runs a two-step lookup: package_path rows give each path's package id, then package_name
     * rows for those ids give the name stored in data3; resolved paths are appended to
     * foundFilesList.
     */
    private synchronized static void processFileListSegment(Context ctx, List<String> fileRelativePaths,
            List<String> foundFilesList) {
        Cursor pkgIdCursor = null;
        Cursor appNameCursor = null;
        try {
            //查询package_id
            StringBuilder sb = new StringBuilder();
            for (String relativePath : fileRelativePaths) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                // Each path is quoted and escaped so it can be inlined, giving a list like 'a',
                // 'b'.
                sb.append(DatabaseUtils.sqlEscapeString(relativePath));
            }
            String in = sb.toString();
            pkgIdCursor = ctx.getContentResolver().query(FileExplorer.PackageDataColumn.CONTENT_URI, 
                    new String[] { 
                       "package_id", 
                       "data3"
                    },
                    "data3 IN (" + in + ") AND " 
                    + "mime_type= ?", 
                    new String[] { 
                       "package_path"
                    }, 
                    null);
            
            if (pkgIdCursor != null) {
                
                // 收集packageId与path的关系用于后续使用
                Map<String, ArrayList<String>> pkgIdPathsMap = new HashMap<String, ArrayList<String>>();
                // Several paths can belong to one package, so paths are grouped under their
                // package id.
                while (pkgIdCursor.moveToNext()) {
                    String pkgId = String.valueOf(pkgIdCursor.getInt(0));
                    ArrayList<String> list = pkgIdPathsMap
                            .get(pkgId);
                    if (list == null) {
                        list = new ArrayList<String>();
                    }
                    list.add(pkgIdCursor.getString(1));
                    pkgIdPathsMap.put(String.valueOf(pkgIdCursor.getInt(0)), list);
                }
                
                in = TextUtils.join(",", pkgIdPathsMap.keySet());

                appNameCursor = ctx.getContentResolver().query(FileExplorer.PackageDataColumn.CONTENT_URI, 
                        new String[] { 
                           "package_id", 
                           "data3"
                        },
                        "package_id IN (" + in + ") AND "
                        + "mime_type=?", 
                        new String[] { 
                            "package_name"
                        },
                        null);
                if (appNameCursor != null) {
                    while (appNameCursor.moveToNext()) {
                        int pkgId = appNameCursor.getInt(0);
                        List<String> relativePaths = pkgIdPathsMap.get(String.valueOf(pkgId));
                        for (String relativePath : relativePaths) {
                            // Each path of the package receives the name; if an id has several
                            // name rows, the last row wins.
                            sPathAppNames.put(relativePath, appNameCursor.getString(1));
                            foundFilesList.add(relativePath);
                        }
                    }
                }
            }
        } finally {
            // Both cursors are closed here even if a query or read throws.
            if (pkgIdCursor != null) {
                pkgIdCursor.close();
            }
            if (appNameCursor != null) {
                appNameCursor.close();
            }
        }
    }
    
    /**
     * Returns null for locales other than zh_CN and zh_TW. Lookup order: the cache, then the
     * installed package's application label, then the localized name table for the current
     * locale.
     */
    public synchronized static String getAppNameByPath(Context ctx, String filePath) {
        if (ctx == null) {
            return null;
        }
        
        //检测语言是否发生变化
        if (!sLocale.equals(Locale.getDefault())) {
            // After a language change, cached names are discarded and white-list names are
            // reloaded for the new locale; if the cache was never built, it is built below
            // instead.
            sLocale = Locale.getDefault();
            if (sPathAppNames != null) {
                sPathAppNames.clear();
                loadNamesFromWhiteList(ctx);
            }
        }
        
        // 增加对语言判断、暂时仅支持中文和台湾的名字查找
		if (!isSupportedLauguage()) {
            return null;
        }
        
        // Builds the cache on first use if init was never called.
        if (sPathAppNames == null) {
            initiatePathAppNames(ctx);
        }
        
        // A hit may be "" for paths that a prefetch found no name for.
        if (sPathAppNames.containsKey(filePath)) {
            return sPathAppNames.get(filePath);
        }

        PackageManager packageManager = ctx.getPackageManager();
        // Matches data3 case-insensitively by lowercasing both sides; column 1 holds the package
        // name.
        Cursor cursor = ctx.getContentResolver().query(
                FileExplorer.CONTENT_PACKAGE_PATH_URI, new String[] {
                        "package_id",
                        "name"
                },
                "LOWER(data3) =?",
                new String[] {
                    filePath.toLowerCase()
                },
                null, null);
        String name = null;
        String packageName = null;

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    packageName = cursor.getString(1);
                    // A row with no package name yields null and nothing is cached.
                    if (TextUtils.isEmpty(packageName))
                        return name;
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        CharSequence label = packageInfo != null && packageInfo.applicationInfo != null
                                ? packageManager.getApplicationLabel(packageInfo.applicationInfo)
                                : null;
                        if (!TextUtils.isEmpty(label)) {
                            name = label.toString();
                        }else{
                            // An empty label is treated like a missing package, so the catch block
                            // falls back to the localized name table.
                            throw new PackageManager.NameNotFoundException();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        String pkgId = cursor.getString(0);

                        // Looks up the name stored for this package id and the lowercase locale
                        // string, such as "zh_tw".
                        Cursor cursor2 = ctx
                                .getContentResolver()
                                .query(FileExplorer.PackageNameColumns.CONTENT_URI,
                                        new String[] {
                                            "data3"
                                        },
                                        "package_id=? AND "
                                        + "data4=?",
                                        new String[] {
                                                pkgId, sLocale.toString().toLowerCase()
                                        },
                                        null
                                        );
                        if (cursor2 != null) {
                            try {
                                if (cursor2.moveToFirst()) {
                                    name = cursor2.getString(0);
                                }
                            } finally {
                                cursor2.close();
                            }
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // Only non-empty names are cached, so a null result is queried again on the next call.
        if (!TextUtils.isEmpty(name)) {
            sPathAppNames.put(filePath, name);
        }

        return name;
    }
    
    /**
     * Matches the path exactly and case-sensitively; returns an empty list, never null, when
     * nothing matches.
     */
    public synchronized static List<String> getPackageNameByPath(Context ctx, String filePath) {
        List<String> packages;
        Cursor cursor = ctx.getContentResolver().query(
                FileExplorer.CONTENT_PACKAGE_PATH_URI, new String[] {
                        "name"
                },
                "data3=?",
                new String[] {
                        filePath
                },
                null);
        packages = new ArrayList<String>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }

        return packages;
    }
    
    /**
     * Unlike getPackageNameByPath, returns null rather than an empty list when the package has no
     * paths.
     */
    public synchronized static List<String> getPackagePath(Context ctx, String pkgName) {
        List<String> pkgPaths = null;
        Cursor cursor = ctx.getContentResolver().query(
                FileExplorer.CONTENT_PACKAGE_PATH_URI, new String[] {
                        "data3"
                },
                "name = ?",
                new String[] {
                        pkgName
                },
                null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (pkgPaths == null) {
                        pkgPaths = new ArrayList<String>();
                    }
                    pkgPaths.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return pkgPaths;
    }
    
    /**
     * Paths are lowercased so pathInWhiteList can compare them against a lowercased input.
     */
    public synchronized static List<String> getPathWhiteList(Context ctx) {
        List<String> whiteList = new ArrayList<String>();
        Cursor cursor = ctx.getContentResolver().query(
                FileExplorer.WhiteListColumns.CONTENT_URI, new String[] {
                        "path"
                },
                null,
                null,
                null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    whiteList.add(path.toLowerCase());
                }
            } finally {
                cursor.close();
            }
        }
        return whiteList;
    }

    /**
     * Expects whiteList in lowercase, as returned by getPathWhiteList; returns true on an exact
     * match or when any white-listed path lies under path. For example, "/sdcard/Tencent" becomes
     * "/sdcard/tencent/", which prefixes "/sdcard/tencent/mm".
     */
    public static boolean pathInWhiteList(List<String> whiteList, String path) {
        String lPath = path.toLowerCase();
        if (whiteList.contains(lPath)) {
            return true;
        } else {
            if (!path.endsWith("/")) {
                lPath += "/";
            }
            for(String whitePath : whiteList) {
                if (whitePath.startsWith(lPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces any existing map, then seeds it with white-list names.
     */
    private static void initiatePathAppNames(Context ctx) {
        sPathAppNames = new HashMap<String, String>();
        loadNamesFromWhiteList(ctx);
    }
    
    /**
     * The names column holds entries like "zh_cn=A:zh_tw=B"; the current locale's name is used,
     * else the zh_cn one, and the path is stored as read, without lowercasing.
     */
    private synchronized static void loadNamesFromWhiteList(Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(
                FileExplorer.WhiteListColumns.CONTENT_URI, new String[] {
                    "path",
                    "names"
                },
                null,
                null,
                null);
        
        if (cursor != null) {
            try {
                String lgu = sLocale.toString().toLowerCase();
                
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String names = cursor.getString(1);
                    String[] lgusNms = names.split(":");
                    Map<String, String> namesMap = new HashMap<String, String>();
                    for(String lgNm : lgusNms) {
                        String[] arr = lgNm.split("=");
                        namesMap.put(arr[0], arr[1]);
                    }
                    
                    String name = null;
                    if (namesMap.containsKey(lgu)) {
                        name = namesMap.get(lgu);
                    } else if (namesMap.containsKey(DEFAULT_LANGUAGE)) {
                        name = namesMap.get(DEFAULT_LANGUAGE);
                    }                        
                    
                    if (name != null) {
                        sPathAppNames.put(path, name);
                    }
                }
            } finally {
                cursor.close();
            }
        }        
    }
    
    /**
     * Rounds to the nearest multiple of 10240; for example, 15000 gives 1.46, which rounds to 1
     * and returns 10240, while 15360 gives 1.5, which rounds to 2 and returns 20480.
     */
    public static long roundByThreshold(long orginSize) {
        double ret = orginSize * 1.0 / GARBAGE_CLEANUP_SIZE_DELTA_THRESHOLD;
        return Math.round(ret) * GARBAGE_CLEANUP_SIZE_DELTA_THRESHOLD;
    }
}
