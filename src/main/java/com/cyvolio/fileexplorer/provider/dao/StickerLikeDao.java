/*
 * Maps StickerLike objects to and from the STICKER_LIKE table for greenDAO. bindValues writes id,
 * group id and count into a prepared statement. The two readEntity overloads read them back from a
 * cursor starting at a given column offset. After an insert, updateKeyAfterInsert stores the new
 * row id on the entity.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for STICKER_LIKE. Property ordinal n is column n and bind index n + 1.
 */
public class StickerLikeDao extends AbstractDao<StickerLike, Long> {

    public static final String TABLENAME = "STICKER_LIKE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        /**
         * The only int-typed property, which is why the readers use getInt for this column.
         */
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }

    public StickerLikeDao(DaoConfig config) {
        super(config);
    }

    public StickerLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID has no unique constraint, so the table itself allows several rows with the same
        // group id.
        db.execSQL("CREATE TABLE " + constraint + "'STICKER_LIKE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'GROUP_ID' INTEGER NOT NULL ," +
                "'COUNT' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKER_LIKE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StickerLike entity) {
        // Clearing first makes a null id bind as NULL, which lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public StickerLike readEntity(Cursor cursor, int offset) {
        // Builds the entity directly from three consecutive columns at offset. For example, offset
        // 0 reads _id, GROUP_ID and COUNT from columns 0, 1 and 2.
        return new StickerLike(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1), cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, StickerLike entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(StickerLike entity, long rowId) {
        // Writes the SQLite row id back so getKey returns it for later updates.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerLike entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
