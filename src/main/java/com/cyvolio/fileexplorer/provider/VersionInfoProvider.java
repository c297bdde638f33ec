/*
 * Binds the VERSION_INFO table to the shared content-provider base class. Unlike the sticker and
 * like providers, it reads from the separate scan database, whose session comes from ScanDaoUtils
 * and whose DAO types live in the scan package. The path versioninfo also forms the MIME subtype.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.scan.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.scan.ScanDaoUtils;
import com.cyvolio.fileexplorer.provider.dao.scan.VersionInfoDao;

public class VersionInfoProvider extends BaseContentProvider{

    public static final String TABLE_NAME = "versioninfo";
    public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;
    private DaoSession daoSession;
    public VersionInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getDirMimeType() {
        return DIR_MIME_TYPE;
    }

    @Override
    public String getItemMimeType() {
        return ITEM_MIME_TYPE;
    }

    @Override
    public String getTableName() {
        return "VERSION_INFO";
    }

    @Override
    public String getIdColumn() {
        // The key column reported to the base class is the description column of the scan schema.
        return VersionInfoDao.Properties.Description.columnName;
    }

    @Override
    public String getPath() {
        return TABLE_NAME;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        if(daoSession==null){
            // Uses ScanDaoUtils, so queries run against the scan database rather than the main
            // one; the session is cached after the first call.
            daoSession = ScanDaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }
}
