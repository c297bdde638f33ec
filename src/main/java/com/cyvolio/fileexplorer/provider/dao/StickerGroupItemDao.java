/*
 * Maps StickerGroupItem objects to and from the STICKER_GROUP_ITEM table for greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity into a prepared insert or update
 * statement, and the two readEntity overloads turn a cursor row back into an entity. After an
 * insert, updateKeyAfterInsert stores the new row id on the entity, so getKey can return it for
 * later updates and deletes.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for STICKER_GROUP_ITEM. Property ordinal n is column n and bind index n + 1.
 */
public class StickerGroupItemDao extends AbstractDao<StickerGroupItem, Long> {

    public static final String TABLENAME = "STICKER_GROUP_ITEM";

    public static class Properties {
        /**
         * The Long key type lets a new entity carry null until the database assigns the id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }

    public StickerGroupItemDao(DaoConfig config) {
        super(config);
    }

    public StickerGroupItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must match the Properties ordinals, because reads and binds use
        // positions, not names.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER_GROUP_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'GROUP_ID' INTEGER NOT NULL ," +
                "'TIMESTAMP' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER_GROUP_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StickerGroupItem entity) {
        // Clearing first leaves each skipped slot NULL instead of a value from the previous
        // entity. A null id therefore binds NULL, and SQLite picks the next AUTOINCREMENT value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public StickerGroupItem readEntity(Cursor cursor, int offset) {
        // The three columns are read in sequence from offset, so the same code also works on a
        // wider joined row. For example, offset 4 reads _id at 4, GROUP_ID at 5 and TIMESTAMP at
        // 6.
        return new StickerGroupItem(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1), cursor.getLong(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, StickerGroupItem entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(StickerGroupItem entity, long rowId) {
        // The entity's id is overwritten with the row id SQLite assigned, keeping the object and
        // its row linked.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerGroupItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
