/*
 * Describes the APP_TAG table to the shared content-provider base: its URI path, MIME types, table
 * name, id column and its database, which comes from the main DAO session fetched on first use.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.AppTagDao;
import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;

public class AppTagHelper extends BaseContentProvider {

    /**
     * Must stay identical to FileContentUris.appTagTable, because the client URI is built from
     * that constant.
     */
    public static final String path = "apptag";
    private DaoSession daoSession;

    public AppTagHelper(Context context) {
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
        return "APP_TAG";
    }

    @Override
    public String getIdColumn() {
        return AppTagDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // Fetches the session only once and keeps it, so every later call gets the same database
        // handle.
        if (daoSession == null) {
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();

    }

    public static final String dirMimeType = "vnd.android.cursor.dir/" + path;
    public static final String itemMimeType = "vnd.android.cursor.item/" + path;
}
