/*
 * Lazily opens the xl_file_db database and keeps one process-wide DaoSession for it.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** 数据库操作的工具类 */
public class DaoUtils {
    private static DaoSession sDaoSession;
    private final static String DATABASE_NAME = "xl_file_db";

    /**
     * synchronized so concurrent first calls create only one session; the context is used only on
     * the first call and ignored afterwards.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (sDaoSession == null) {
            //1.创建数据库 使用DaoMaster的静态内部类DevOpenHelper
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();

            //2.构建数据库对象  DaoMaster的构造函数
            DaoMaster daoMaster = new DaoMaster(db);

            //3.获取dao session对象
            sDaoSession = daoMaster.newSession();
        }
        return sDaoSession;
    }


}
