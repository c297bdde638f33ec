/*
 * Describes the APP_SCAN_CONFIG table to the shared content-provider base: its URI path, MIME
 * types, table name, key column and the database that holds it. Unlike the other helpers, it takes
 * the database from the scan DAO session rather than the main one, and fetches that session lazily
 * on first use.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfigDao;
import com.cyvolio.fileexplorer.provider.dao.scan.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.scan.ScanDaoUtils;

public class AppScanConfigHelper extends BaseContentProvider {

    /**
     * Must stay identical to FileContentUris.appScanConfigTable, because the client side builds
     * its URI from that constant.
     */
    public static final String path = "appscanconfig";
    private DaoSession daoSession;

    public AppScanConfigHelper(Context context) {
        super(context);
    }

    @Override
    public String getDirMimeType() {
        return dirMimeType;
    }

    @Override
    public String getItemMimeType() {
        return itemMimeType;
    }

    @Override
    public String getTableName() {
        return "APP_SCAN_CONFIG";
    }

    @Override
    public String getIdColumn() {
        // Rows are keyed by the directory id column rather than a separate id column.
        return AppScanConfigDao.Properties.DirId.columnName;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // The session is fetched once and cached, so later calls reuse the same database handle.
        if (daoSession == null) {
            daoSession = ScanDaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();

    }

    /**
     * Gives "vnd.android.cursor.dir/appscanconfig"; both MIME strings are compile-time constants,
     * so declaring them after the methods is harmless.
     */
    public static final String dirMimeType = "vnd.android.cursor.dir/" + path;
    public static final String itemMimeType = "vnd.android.cursor.item/" + path;
}
