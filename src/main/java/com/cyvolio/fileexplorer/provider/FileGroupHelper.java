/*
 * Describes the FILE_GROUP table to the shared content-provider base: its URI path, MIME types,
 * table name, id column and its database, which comes from the main DAO session fetched on first
 * use.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;
import com.cyvolio.fileexplorer.provider.dao.FileGroupDao;

public class FileGroupHelper extends BaseContentProvider {

    /**
     * Must stay identical to FileContentUris.fileGroupTable, because FileGroupProvider builds its
     * URI from that constant.
     */
    public static final String path = "filegroup";
    private DaoSession daoSession;

    public FileGroupHelper(Context context) {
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
        return "FILE_GROUP";
    }

    @Override
    public String getIdColumn() {
        return FileGroupDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // Fetches the session only on the first call and keeps it, so every later call reuses the
        // same database handle.
        if (daoSession == null) {
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }

    public static final String dirMimeType = "vnd.android.cursor.dir/" + path;
    public static final String itemMimeType = "vnd.android.cursor.item/" + path;
}
