/*
 * Maps VersionInfo objects to a one-column VERSION_INFO table through greenDAO's AbstractDao. The
 * table has no primary key, so the key type is Void: readKey and getKey always return null, and no
 * row id is copied back after an insert. Writes go through bindValues and reads go through either
 * readEntity form, and both use column 0 for MAX_OPVER.
 */
package com.cyvolio.fileexplorer.apptag.dao.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VERSION_INFO".
*/
public class VersionInfoDao extends AbstractDao<VersionInfo, Void> {

    /**
     * Table name for this DAO; createTable and dropTable spell 'VERSION_INFO' out themselves
     * instead of using this constant.
     */
    public static final String TABLENAME = "VERSION_INFO";

    /**
     * Properties of entity VersionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset read in readEntity and, plus one, the bind index
         * used in bindValues.
         */
        public final static Property MaxOpver = new Property(0, Long.class, "maxOpver", false, "MAX_OPVER");
    };


    public VersionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VersionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The only column is a nullable INTEGER with no primary key or uniqueness constraint, so
        // repeated inserts add separate rows.
        db.execSQL("CREATE TABLE " + constraint + "'VERSION_INFO' (" + //
                "'MAX_OPVER' INTEGER);"); // 0: maxOpver
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VERSION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VersionInfo entity) {
        stmt.clearBindings();
 
        // A null maxOpver leaves parameter 1 unbound after clearBindings, so the column is written
        // as NULL.
        Long maxOpver = entity.getMaxOpver();
        if (maxOpver != null) {
            stmt.bindLong(1, maxOpver);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so every row reads back with a null key whatever the offset.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public VersionInfo readEntity(Cursor cursor, int offset) {
        VersionInfo entity = new VersionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // maxOpver
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VersionInfo entity, int offset) {
        // Overwrites maxOpver in place, setting it to null when the column is NULL.
        entity.setMaxOpver(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(VersionInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(VersionInfo entity) {
        // Every entity, and a null argument as well, gives a null key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
