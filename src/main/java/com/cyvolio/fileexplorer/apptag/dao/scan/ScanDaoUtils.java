/*
 * Lazily opens the scan.db database through SQLiteAssetHelper on the first request and keeps one
 * DaoSession in a static field, so each later call, from any thread, returns that same session.
 */
package com.cyvolio.fileexplorer.apptag.dao.scan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ScanDaoUtils {
    private static DaoSession sDaoSession;
    //数据库名称
    private static final String DB_NAME = "scan.db";
    //数据库版本号
    private static final int DB_VERSION = 7;

    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            // Only the first caller's Context is used; later contexts are ignored once the session
            // exists.
            SQLiteAssetHelper helper = new SQLiteAssetHelper(context,
                    DB_NAME, null, DB_VERSION);
            SQLiteDatabase database = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            sDaoSession = daoMaster.newSession();
        } 
        return sDaoSession;
    }
}
