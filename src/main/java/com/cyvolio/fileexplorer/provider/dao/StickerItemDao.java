/*
 * Maps StickerItem objects to and from the STICKER_ITEM table for greenDAO. bindValues writes an
 * entity's six fields into a prepared statement. readEntity fills an entity from a cursor row at a
 * given column offset, and the factory overload builds a fresh entity through that same method.
 * After an insert, updateKeyAfterInsert copies the assigned row id into the entity.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for STICKER_ITEM. Property ordinal n is column n and bind index n + 1.
 */
public class StickerItemDao extends AbstractDao<StickerItem, Long> {

    public static final String TABLENAME = "STICKER_ITEM";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Path and Suffix are the String-typed properties and may be null, while the long-typed
         * ones map to NOT NULL columns.
         */
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property FileSize = new Property(3, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Suffix = new Property(4, String.class, "suffix", false, "SUFFIX");
        public final static Property GroupId = new Property(5, long.class, "groupId", false, "GROUP_ID");
    }

    public StickerItemDao(DaoConfig config) {
        super(config);
    }

    public StickerItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PATH and SUFFIX are the only nullable columns, which matches the null checks in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'PATH' TEXT," +
                "'TIMESTAMP' INTEGER NOT NULL ," +
                "'FILE_SIZE' INTEGER NOT NULL ," +
                "'SUFFIX' TEXT," +
                "'GROUP_ID' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StickerItem entity) {
        // Without this, a slot skipped for a null value would keep whatever the previous entity
        // bound there.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null path is simply not bound, so after clearBindings the column receives NULL.
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        // Primitive longs cannot be null, so these are bound without a check.
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getFileSize());
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(5, suffix);
        }
        stmt.bindLong(6, entity.getGroupId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public StickerItem readEntity(Cursor cursor, int offset) {
        // Delegating to the in-place reader keeps the column-to-field mapping in one method.
        StickerItem entity = new StickerItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerItem entity, int offset) {
        // With offset 0 the reads are _id at 0, PATH at 1, TIMESTAMP at 2, FILE_SIZE at 3, SUFFIX
        // at 4 and GROUP_ID at 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setFileSize(cursor.getLong(offset + 3));
        entity.setSuffix(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.getLong(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(StickerItem entity, long rowId) {
        // Afterwards getKey returns this id, so a later update or delete targets the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
