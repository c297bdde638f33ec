/*
 * Maps AppInfo objects to and from the APP_INFO table for greenDAO, with APP_ID as the key.
 * bindValues binds the id, then the four text fields in a loop. readEntity fills an entity from
 * five consecutive cursor columns, and the factory overload reuses it. After an insert,
 * updateKeyAfterInsert writes the row id into appId.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for APP_INFO, keyed by APP_ID. Property ordinal n is column n and bind index n + 1.
 */
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    public static final String TABLENAME = "APP_INFO";

    public static class Properties {
        /**
         * The key column is APP_ID rather than _id, so code expecting an _id column will not find
         * one in this table.
         */
        public final static Property AppId = new Property(0, Long.class, "appId", true, "APP_ID");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppTag = new Property(4, String.class, "appTag", false, "APP_TAG");
    }

    public AppInfoDao(DaoConfig config) {
        super(config);
    }

    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // APP_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so a null key still gets a row id
        // from SQLite. An id freed by deleting the highest row can then be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'APP_INFO' (" +
                "'APP_ID' INTEGER PRIMARY KEY ," +
                "'PACKAGE_NAME' TEXT," +
                "'APP_NAME' TEXT," +
                "'APP_ICON' TEXT," +
                "'APP_TAG' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_INFO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppInfo entity) {
        stmt.clearBindings();
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(1, appId);
        }
        // The array order must follow the column order. For example, packageName at index 0 binds
        // to slot 2 and appTag at index 3 binds to slot 5.
        String[] texts = {entity.getPackageName(), entity.getAppName(), entity.getAppIcon(), entity.getAppTag()};
        for (int i = 0; i < texts.length; i++) {
            // Null strings are skipped, so after clearBindings their columns are stored as NULL.
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        AppInfo entity = new AppInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Every column, including the key, is nullable, so each one is checked before reading.
        entity.setAppId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // If the caller set appId before the insert, the row id normally equals it, so this leaves
        // that value in place.
        entity.setAppId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppInfo entity) {
        return entity != null ? entity.getAppId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
