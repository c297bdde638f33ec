package com.cyvolio.fileexplorer.provider.dao.scan;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of scan.db: the app folder configs, the apps and the config version.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 8;

    /** Creates the three tables; DbOpenHelper calls it for a new or upgraded scan.db. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AppScanConfigDao.createTable(db, ifNotExists);
        AppInfoDao.createTable(db, ifNotExists);
        VersionInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppScanConfigDao.class);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(VersionInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
