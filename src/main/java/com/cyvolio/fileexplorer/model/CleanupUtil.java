/*
 * Resolves display labels for storage paths through a static path-to-label cache, guarded by the
 * class lock and filled from content-provider queries on the package and whitelist tables.
 * initCache creates the cache and seeds it with the whitelist's localized names. prefetchLabels
 * batches uncached paths into IN queries, and getAppLabel looks up one path at a time.
 * prefetchLabels reads labelCache without creating it, so ensureCacheLoaded or getAppLabel must
 * run before it. The remaining helpers list names or paths from the package path table, list
 * whitelist paths, test whether a path is covered, and round sizes to blocks.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.FileExplorer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CleanupUtil {

    private static final String TAG = "CleanupUtil";
    /**
     * Granularity used by roundToBlock.
     */
    public static final int BLOCK_SIZE = 10240;
    /**
     * Maps a path relative to the storage root to its label. An empty string marks a path that
     * prefetchLabels queried and found no label for.
     */
    private static HashMap<String, String> labelCache;
    /**
     * Locale the cached labels were loaded for. getAppLabel compares it with the default locale to
     * detect a change, and loadLocalizedNames and the name-table fallback read it.
     */
    private static Locale currentLocale = Locale.getDefault();
    private static final int BATCH_SIZE = 100;
    /**
     * "zh_cn", the fallback key in the whitelist names column when the current locale has no
     * entry.
     */
    private static final String chinaLocaleTag = Locale.CHINA.toString().toLowerCase();

    public static synchronized void ensureCacheLoaded(Context context) {
        if (labelCache == null) {
            initCache(context);
        }
    }

    /**
     * Exact match only, so zh_HK or plain zh counts as not Chinese.
     */
    private static boolean isChineseLocale() {
        return (Locale.TAIWAN.equals(Locale.getDefault()) || Locale.CHINA.equals(Locale.getDefault()));
    }

    public static synchronized void prefetchLabels(Context context, ArrayList<FileInfo> dataset) {
        if (context == null || (dataset == null)) {
            return;
        }
        // l1 collects the uncached relative paths, and l2 receives the paths that a batch query
        // resolved.
        List<String> l1 = new ArrayList<String>();
        for (int i = 0; i < dataset.size(); i++) {
            // If no storage is selected, the method returns without caching anything.
            com.cyvolio.fileexplorer.storage.VolumeUtils.VolumeInfo info = StorageHelper.getInstance(context).getSelectedStorage();
            if (info == null) {
                return;
            }
            // Paths are made relative to the selected storage root. Items for which removePrefix
            // gives null are skipped.
            String path = StorageHelper.removePrefix(info.path, dataset.get(i).path);
            if (path != null && !labelCache.containsKey(path)) {
                l1.add(path);
            }
        }

        if (l1.size() == 0) {
            return;
        }
        List<String> l2 = new ArrayList<String>();

        // Queries in slices of 100, so 250 paths become the sublists [0,100), [100,200) and
        // [200,250).
        for (int i = 0; i < l1.size(); i += BATCH_SIZE) {
            queryLabelsBatch(context, l1.subList(i, i + BATCH_SIZE > l1.size() ? l1.size() : i + BATCH_SIZE), l2);
        }
        // Whatever was not resolved is cached as an empty string, so later prefetches skip it.
        // getAppLabel then returns that empty string instead of querying.
        l1.removeAll(l2);
        for (final String x : l1) {
            labelCache.put(x, "");
        }
    }

    /**
     * Runs two queries. The first maps each package_id to the paths in l stored under mime_type
     * package_path. The second fetches the package_name rows for those ids and caches that name
     * for each path, adding each resolved path to result.
     */
    private static synchronized void queryLabelsBatch(Context context, List<String> l,
            List<String> result) {
        StringBuilder builder = new StringBuilder();
        for (final String x : l) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // Each path is quoted and escaped, which gives a list such as 'a', 'b' for the IN
            // clause.
            builder.append(DatabaseUtils.sqlEscapeString(x));
        }

        final String s = builder.toString();
        Cursor cursor = context.getContentResolver().query(FileExplorer.PackageDataColumn.CONTENT_URI,
                new String[] {"package_id", "data3"},
                "data3 IN (" + s + ") AND mime_type= ?",
                new String[] {
                    "package_path"
                }, null);
        if (null != cursor) {
            try {
                // Keyed by package_id as a string. One package may own several paths, so the value
                // is a list.
                Map<String, ArrayList<String>> dataResult = new HashMap<String, ArrayList<String>>();
                while (cursor.moveToNext()) {
                    ArrayList<String> labelList = dataResult.get(String.valueOf(cursor.getInt(0)));
                    if (labelList == null) {
                        labelList = new ArrayList<String>();
                    }
                    labelList.add(cursor.getString(1));
                    dataResult.put(String.valueOf(cursor.getInt(0)), labelList);
                }

                // The ids are numeric, so they are joined without quotes.
                String ids = TextUtils.join(",", dataResult.keySet());
                Cursor nameCursor = context.getContentResolver().query(FileExplorer.PackageDataColumn.CONTENT_URI,
                        new String[] {
                                "package_id", "data3"
                        }, "package_id IN (" + ids + ") AND mime_type=?",
                        new String[] {
                            "package_name"
                        }, null);
                if (null != nameCursor) {
                    try {
                        while (nameCursor.moveToNext()) {
                            List<String> keys = dataResult.get(String.valueOf(nameCursor.getInt(0)));
                            for (final String key : keys) {
                                // If a package has several package_name rows, the last one read
                                // wins and the paths are added to result again.
                                labelCache.put(key, nameCursor.getString(1));
                                result.add(key);
                            }
                        }
                    } finally {
                        nameCursor.close();
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Returns null unless the default locale is CHINA or TAIWAN. Lookup order is the cache, then
     * the installed app's label, then the localized name table for the current
     * locale. Only non-empty results are cached, so misses query again on every call.
     */
    public static synchronized String getAppLabel(Context context, String path) {
        String app = null;
        if ((context == null)
                || !isChineseLocale()) {
            return null;
        }
        if (labelCache == null) {
            initCache(context);
        }
        // A locale change empties the whole cache and reloads the whitelist names. Other entries
        // come back only through later lookups.
        if (!currentLocale.equals(Locale.getDefault())) {
            labelCache.clear();
            currentLocale = Locale.getDefault();
            loadLocalizedNames(context);
        }
        // A cached empty string from prefetchLabels counts as a hit and is returned without a
        // query.
        if (labelCache.containsKey(path)) {
            app = labelCache.get(path);
        } else {
            PackageManager pm = context.getPackageManager();
            // Matches the path case-insensitively and uses only the first matching row.
            Cursor cursor = context.getContentResolver().query(
                    FileExplorer.CONTENT_PACKAGE_PATH_URI,
                    new String[] {
                            "package_id", "name"
                    }, "LOWER(data3) =?", new String[] {
                        path.toLowerCase()
                    }, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        String packageName = cursor.getString(1);
                        if (!TextUtils.isEmpty(packageName)) {
                            PackageInfo info = null;
                            try {
                                info = pm.getPackageInfo(packageName, 0);
                                CharSequence label = info != null ? pm.getApplicationLabel(info.applicationInfo) : null;
                                if (!TextUtils.isEmpty(label)) {
                                    app = label.toString();
                                } else {
                                    // An installed app with an empty label takes the same fallback
                                    // as a missing package.
                                    throw new PackageManager.NameNotFoundException();
                                }
                            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                                // The fallback reads the name row for this package_id whose data4
                                // equals the lower-cased current locale, such as "zh_cn".
                                String id = cursor.getString(0);
                                Cursor labelCursor = context.getContentResolver().query(
                                        FileExplorer.PackageNameColumns.CONTENT_URI,
                                        new String[] {
                                            "data3"
                                        },
                                        "package_id=? AND data4=?",
                                        new String[] {
                                                id, currentLocale.toString().toLowerCase()
                                        },
                                        null);
                                if (null != labelCursor) {
                                    try {
                                        if (labelCursor.moveToFirst()) {
                                            app = labelCursor.getString(0);
                                        }
                                    } finally {
                                        labelCursor.close();
                                    }
                                }
                            }
                        }
                    }
                }finally {
                    cursor.close();
                }
            }
            if (!TextUtils.isEmpty(app)) {
                labelCache.put(path, app);
            }
        }
        return app;
    }

    /**
     * Exact, case-sensitive match. The result is an empty list when nothing matches.
     */
    public static synchronized List<String> getNamesForPath(Context context, String path) {
        Cursor cursor = null;
        List<String> app = new ArrayList<String>();
        cursor = context.getContentResolver().query(
                FileExplorer.CONTENT_PACKAGE_PATH_URI, new String[] {
                    "name"
                }, "data3=?", new String[] {
                    path
                }, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    app.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return app;
    }

    /**
     * Unlike getNamesForPath, this returns null rather than an empty list when the cursor is null
     * or has no rows.
     */
    public static synchronized List<String> getPathsForName(Context context, String name) {
        Cursor cursor = null;
        List<String> app = null;
        cursor = context.getContentResolver().query(
                FileExplorer.CONTENT_PACKAGE_PATH_URI, new String[] {
                    "data3"
                }, "name = ?", new String[] {
                    name
                }, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    if (app == null) {
                        app = new ArrayList<String>();
                    }
                    app.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return app;
    }

    public static synchronized List<String> getAllPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(FileExplorer.WhiteListColumns.CONTENT_URI,
                new String[] {
                    "path"
                }, null, null, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    // Lower-cased so that isPathCovered, which lowers its argument, can compare
                    // directly.
                    paths.add(cursor.getString(0).toLowerCase());
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * True when any entry equals the path or lies beneath it as a subfolder. The paths must
     * already be lower case, as getAllPaths returns them. Example: for ["tencent/micromsg"],
     * "Tencent" becomes "tencent/", a prefix of the entry, so the result is true.
     */
    public static boolean isPathCovered(List<String> paths, String path) {
        path = path.toLowerCase();
        if (paths.contains(path)) {
            return true;
        } else {
            if (!path.endsWith("/")) {
                // The trailing slash stops "tencent" from matching an entry such as
                // "tencentabc/x".
                path = path + "/";
            }
            for (String p : paths) {
                if (p.startsWith(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Not synchronized itself. ensureCacheLoaded and getAppLabel call it under the class lock.
     */
    private static void initCache(Context context) {
        labelCache = new HashMap<String, String>();
        loadLocalizedNames(context);
    }

    /**
     * load localized name of whitelist
     */
    private static synchronized void loadLocalizedNames(Context context) {
        // The names column holds locale=name pairs separated by ':'. Paths are cached exactly as
        // stored in the whitelist.
        Cursor cursor = context.getContentResolver().query(FileExplorer.WhiteListColumns.CONTENT_URI,
                new String[] {
                        "path", "names"
                },
                null, null, null);
        if (null != cursor) {
            try {
                String local = currentLocale.toString().toLowerCase();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String names = cursor.getString(1);
                    String[] localizes = names.split(":");
                    HashMap<String, String> localizedNames = new HashMap<String, String>();
                    for (String name : localizes) {
                        String[] local_name = name.split("=");
                        // Each pair must contain '=', or local_name[1] throws
                        // ArrayIndexOutOfBoundsException.
                        localizedNames.put(local_name[0], local_name[1]);
                    }

                    // load name matching current locale or default
                    String label = null;
                    // The current locale's name comes first, then the zh_cn name. A row with
                    // neither is not cached.
                    if (localizedNames.containsKey(local)) {
                        label = localizedNames.get(local);
                    } else if (localizedNames.containsKey(chinaLocaleTag)) {
                        label = localizedNames.get(chinaLocaleTag);
                    }
                    if (label != null) {
                        labelCache.put(path, label);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Rounds half up to the nearest multiple of 10240. For example, 15000 gives 1.46, which rounds
     * to 1 block, or 10240. A size of 5120 gives 0.5, which rounds up to 10240, and 5119 rounds
     * down to 0.
     */
    public static long roundToBlock(long size) {
        return (Math.round(size * 1.0 / BLOCK_SIZE) * BLOCK_SIZE);
    }
}
