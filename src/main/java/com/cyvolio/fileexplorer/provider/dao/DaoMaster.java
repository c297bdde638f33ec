/*
 * Ties together the main greenDAO schema. It creates and drops the eight tables through their
 * DAOs, opens the database at schema version 16, registers each DAO class so sessions can build
 * their configs, and hands out DaoSession objects. DevOpenHelper upgrades by dropping every table
 * and recreating it, so stored rows do not survive a version change.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.AbstractDaoMaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DaoMaster extends AbstractDaoMaster {
    /** Schema version of the database. */
    public static final int SCHEMA_VERSION = 16;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created one by one in the order shown; with ifNotExists true, tables that
        // already exist are left alone.
        FileItemDao.createTable(db, ifNotExists);
        FileGroupDao.createTable(db, ifNotExists);
        AppTagDao.createTable(db, ifNotExists);
        ContentTagDao.createTable(db, ifNotExists);
        StickerItemDao.createTable(db,ifNotExists);
        StickerGroupItemDao.createTable(db,ifNotExists);
        StickerLikeDao.createTable(db,ifNotExists);
        VideoLikeDao.createTable(db,ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FileItemDao.dropTable(db, ifExists);
        FileGroupDao.dropTable(db, ifExists);
        AppTagDao.dropTable(db, ifExists);
        ContentTagDao.dropTable(db,ifExists);
        StickerItemDao.dropTable(db,ifExists);
        StickerGroupItemDao.dropTable(db,ifExists);
        StickerLikeDao.dropTable(db,ifExists);
        VideoLikeDao.dropTable(db,ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION means that a database stored at a lower version triggers
            // onUpgrade when it is opened.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs only for a fresh database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that an upgrade succeeds even if some table is missing, then
            // recreates all tables empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here so that daoConfigMap holds a config for it when a
        // session is built.
        registerDaoClass(FileItemDao.class);
        registerDaoClass(FileGroupDao.class);
        registerDaoClass(AppTagDao.class);
        registerDaoClass(ContentTagDao.class);
        registerDaoClass(StickerItemDao.class);
        registerDaoClass(StickerGroupItemDao.class);
        registerDaoClass(StickerLikeDao.class);
        registerDaoClass(VideoLikeDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument version uses the Session identity scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
