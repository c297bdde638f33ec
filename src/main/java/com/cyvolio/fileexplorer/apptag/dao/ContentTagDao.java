/*
 * greenDAO mapper between ContentTag and the CONTENT_TAG table, where the TAG_NAME text primary
 * key is also the entity key. createTable and dropTable manage the schema. The bind and read
 * methods move values through fixed positions, 0 for the name and 1 for the count, which must
 * match the Properties ordinals and the column order in CREATE TABLE. DaoSession creates it with a
 * cloned config.
 */
package com.cyvolio.fileexplorer.apptag.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ContentTagDao extends AbstractDao<ContentTag, String> {
    public static final String TABLENAME = "CONTENT_TAG";

    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         */
        public static final Property TagName = new Property(0, String.class, "tagName", true, "TAG_NAME");
        public static final Property FileCount = new Property(1, int.class, "fileCount", false, "FILE_COUNT");
    }

    public ContentTagDao(DaoConfig config) {
        super(config);
    }

    public ContentTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT_TAG' (" + //
                "'TAG_NAME' TEXT PRIMARY KEY NOT NULL ," + // 0: tagName
                "'FILE_COUNT' INTEGER NOT NULL );"); // 1: fileCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTENT_TAG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContentTag entity) {
        // Clearing first matters for a reused statement: a null tag name would otherwise keep the
        // name bound for the previous entity.
        stmt.clearBindings();

        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(1, tagName);
        }
        // The count is a primitive int, so it is always bound, and it is 0 for a tag built without
        // a count.
        stmt.bindLong(2, entity.getFileCount());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a later column when the cursor holds extra leading
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ContentTag readEntity(Cursor cursor, int offset) {
        ContentTag entity = new ContentTag( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tagName
                cursor.getInt(offset + 1) // fileCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentTag entity, int offset) {
        entity.setTagName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileCount(cursor.getInt(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContentTag entity, long rowId) {
        // The key is the tag name, not the SQLite rowid, so the rowid from the insert is ignored.
        return entity.getTagName();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ContentTag entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTagName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
