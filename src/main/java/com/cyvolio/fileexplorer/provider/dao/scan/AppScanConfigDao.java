/*
 * Maps AppScanConfig objects to and from the APP_SCAN_CONFIG table for greenDAO, with DIR_ID as
 * the key. bindValues gathers all twelve fields into one array in column order and binds each by
 * its runtime type. The readEntity overloads read them back from consecutive cursor columns,
 * turning 0 or 1 integers into Booleans. After an insert, updateKeyAfterInsert writes the row id
 * into dirId.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for APP_SCAN_CONFIG, keyed by DIR_ID. Property ordinal n is column n and bind index n + 1;
 * booleans are stored as 0 or 1.
 */
public class AppScanConfigDao extends AbstractDao<AppScanConfig, Long> {

    public static final String TABLENAME = "APP_SCAN_CONFIG";

    public static class Properties {
        /**
         * DIR_ID is the key instead of _id; like APP_INFO it has no AUTOINCREMENT, so a null key
         * gets the next free row id.
         */
        public final static Property DirId = new Property(0, Long.class, "dirId", true, "DIR_ID");
        /**
         * Nullable and not declared as a key or foreign key here, so nothing in this table ties it
         * to an existing APP_INFO row.
         */
        public final static Property AppId = new Property(1, Long.class, "appId", false, "APP_ID");
        public final static Property DirName = new Property(2, String.class, "dirName", false, "DIR_NAME");
        /**
         * An Integer, bound through the Number branch and read back with getInt.
         */
        public final static Property DirType = new Property(3, Integer.class, "dirType", false, "DIR_TYPE");
        public final static Property SubDirName = new Property(4, String.class, "subDirName", false, "SUB_DIR_NAME");
        public final static Property SubDirFlag = new Property(5, String.class, "subDirFlag", false, "SUB_DIR_FLAG");
        public final static Property DirectName = new Property(6, String.class, "directName", false, "DIRECT_NAME");
        public final static Property AppDirTag = new Property(7, String.class, "appDirTag", false, "APP_DIR_TAG");
        public final static Property State = new Property(8, String.class, "state", false, "STATE");
        public final static Property AppDirPath = new Property(9, String.class, "appDirPath", false, "APP_DIR_PATH");
        /**
         * Nullable Booleans keep three states, true, false and unset, which map to 1, 0 and NULL.
         */
        public final static Property Notification = new Property(10, Boolean.class, "notification", false, "NOTIFICATION");
        public final static Property UserModified = new Property(11, Boolean.class, "userModified", false, "USER_MODIFIED");
    }

    public AppScanConfigDao(DaoConfig config) {
        super(config);
    }

    public AppScanConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // None of the columns is NOT NULL, so any field can be stored as NULL; the column order
        // must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'APP_SCAN_CONFIG' (" +
                "'DIR_ID' INTEGER PRIMARY KEY,"+
                "'APP_ID' INTEGER,"+
                "'DIR_NAME' TEXT,"+
                "'DIR_TYPE' INTEGER,"+
                "'SUB_DIR_NAME' TEXT,"+
                "'SUB_DIR_FLAG' TEXT,"+
                "'DIRECT_NAME' TEXT,"+
                "'APP_DIR_TAG' TEXT,"+
                "'STATE' TEXT,"+
                "'APP_DIR_PATH' TEXT,"+
                "'NOTIFICATION' INTEGER,"+
                "'USER_MODIFIED' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_SCAN_CONFIG'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppScanConfig entity) {
        stmt.clearBindings();
        // The array must list the getters in exactly the Properties order, since the bind slot
        // comes from the array index. Inserting or reordering a field here shifts every later
        // column.
        Object[] values = {entity.getDirId(), entity.getAppId(), entity.getDirName(), entity.getDirType(),
                entity.getSubDirName(), entity.getSubDirFlag(), entity.getDirectName(), entity.getAppDirTag(),
                entity.getState(), entity.getAppDirPath(), entity.getNotification(), entity.getUserModified()};
        // Slot i + 1 receives values[i]. For example, dirId at index 0 binds to slot 1 and
        // userModified at index 11 binds to slot 12.
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Strings are tested first so they are bound as text; the later branches only see the
            // Boolean and Number fields.
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                // A Boolean is stored as 1 or 0. For example, notification true at index 10 binds
                // 1 into slot 11.
                stmt.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value != null) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Creates an empty entity and fills it through the in-place reader, so the column mapping
     * exists only once.
     */
    @Override
    public AppScanConfig readEntity(Cursor cursor, int offset) {
        AppScanConfig entity = new AppScanConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppScanConfig entity, int offset) {
        // Each column is checked for NULL first, so unset values come back as null rather than 0,
        // empty or false.
        entity.setDirId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDirName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDirType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSubDirName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubDirFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDirectName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppDirTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppDirPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads back as true. For example, 1 gives true, 0 gives false
        // and NULL gives null.
        entity.setNotification(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setUserModified(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(AppScanConfig entity, long rowId) {
        // Getting the key back matters here because getKey returns dirId, which later updates and
        // deletes use to find the row.
        entity.setDirId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppScanConfig entity) {
        return entity != null ? entity.getDirId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
