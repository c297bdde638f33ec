/*
 * Maps AppTag objects to the APP_TAG table for greenDAO. createTable fixes the column order. That
 * order must agree with the Property ordinals, the one-based statement bind indexes in bindValues,
 * and the zero-based cursor offsets in readEntity and readKey. After an insert, the database row
 * id is written back into the entity.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class AppTagDao extends AbstractDao<AppTag, Long> {

    public static final String TABLENAME = "APP_TAG";

    public AppTagDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public AppTagDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so creating a table that already exists
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_TAG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PACKAGE_NAME' TEXT NOT NULL ," + // 1: packageName
                "'APP_NAME' TEXT," + // 2: appName
                "'APP_ICON' TEXT," + // 3: appIcon
                "'FILE_COUNT' INTEGER NOT NULL );"); // 4: fileCount
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists? "IF EXISTS ": "") + "'APP_TAG'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppTag entity) {
        // Clearing first makes any optional value left unbound below become NULL instead of
        // keeping the previous entity's binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT primary key gets a new value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL PACKAGE_NAME column; the entity must
        // have a package name before it is saved.
        stmt.bindString(2, entity.getPackageName());

        String AppName = entity.getAppName();
        if (AppName != null) {
            stmt.bindString(3, AppName);
        }

        String AppIcon = entity.getAppIcon();
        if (AppIcon != null) {
            stmt.bindString(4, AppIcon);
        }
        stmt.bindLong(5, entity.getFileCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a wider cursor; with offset 3, the id is read from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AppTag readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 0, the id is column 0 and fileCount
        // is column 4. The non-null packageName and fileCount are read without isNull checks.
        AppTag entity = new AppTag( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appIcon
                cursor.getInt(offset + 4) // fileCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileCount(cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(AppTag entity, long rowId) {
        // Copies the generated row id into the entity so that later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppTag entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        public final static Property FileCount = new Property(4, int.class, "fileCount", false, "FILE_COUNT");
    }
}
