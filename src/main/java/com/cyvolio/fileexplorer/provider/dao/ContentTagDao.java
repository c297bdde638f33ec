/*
 * Maps ContentTag objects to the CONTENT_TAG table for greenDAO. The three-column layout in
 * createTable has to line up with the Property ordinals, the one-based bind indexes in bindValues
 * and the zero-based offsets used when reading. An insert writes the new row id back into the
 * entity.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class ContentTagDao extends AbstractDao<ContentTag, Long> {

    public static final String TABLENAME = "CONTENT_TAG";

    public ContentTagDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public ContentTagDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'CONTENT_TAG'
        // followed by the column list.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT_TAG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TAG_NAME' TEXT," + // 1: tagName
                "'FILE_COUNT' INTEGER NOT NULL );"); // 2: fileCount
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists? "IF EXISTS ": "") + "'CONTENT_TAG'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContentTag entity) {
        // Resets every parameter, so an optional field skipped below binds as NULL rather than a
        // stale value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tagName = entity.getTagName();
        // tagName is optional, so a null value is left unbound and stored as NULL.
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
        // fileCount is always bound, at index 3, because its column is NOT NULL.
        stmt.bindLong(3, entity.getFileCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ContentTag readEntity(Cursor cursor, int offset) {
        // Reads at offset plus ordinal, so with offset 2 the id comes from column 2 and fileCount
        // from column 4; only the nullable id and tagName get isNull checks.
        ContentTag entity = new ContentTag( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
                cursor.getInt(offset + 2) // fileCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContentTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileCount(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(ContentTag entity, long rowId) {
        // Stores the generated row id on the entity so that it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContentTag entity) {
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
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property FileCount = new Property(2, int.class, "fileCount", false, "FILE_COUNT");
    }
}
