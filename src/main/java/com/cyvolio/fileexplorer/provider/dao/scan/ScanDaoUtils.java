/*
 * Lazily opens the scan.db database once and caches one DAO session for the process. Later calls
 * return that same session, whatever Context they pass.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.database.helper.DbOpenHelper;

/**
 * 扫描独立库工具类
 *
 */
public class ScanDaoUtils {
    private static         DaoSession sDaoSession;
    private static final   String     DB_NAME    = "scan.db";
    private static final   int        DB_VERSION = 8;

    /**
     * Synchronized so that two first callers cannot each build a helper and a session.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            DbOpenHelper helper = new DbOpenHelper(context, DB_NAME, null, DB_VERSION);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            sDaoSession = daoMaster.newSession();
        }
        return sDaoSession;
    }
}
