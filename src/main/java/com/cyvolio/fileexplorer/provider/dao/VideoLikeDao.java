/*
 * Maps VideoLike objects to and from the VIDEO_LIKE table for greenDAO. bindValues writes the id
 * and gcid into a prepared statement, and the readEntity overloads read them back from a cursor at
 * a given column offset. After an insert, updateKeyAfterInsert stores the assigned row id on the
 * entity.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for VIDEO_LIKE. Property ordinal n is column n and bind index n + 1.
 */
public class VideoLikeDao extends AbstractDao<VideoLike, Long> {

    public static final String TABLENAME = "VIDEO_LIKE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gcid = new Property(1, String.class, "gcid", false, "GCID");
    }

    public VideoLikeDao(DaoConfig config) {
        super(config);
    }

    public VideoLikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GCID is neither unique nor NOT NULL here, so the table accepts repeated or missing
        // gcids.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_LIKE' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'GCID' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_LIKE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoLike entity) {
        // A null id or gcid is not bound, so after clearing, the column gets NULL and a null id
        // draws a new AUTOINCREMENT key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String gcid = entity.getGcid();
        if (gcid != null) {
            stmt.bindString(2, gcid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VideoLike readEntity(Cursor cursor, int offset) {
        // Both columns are checked for NULL, so a missing gcid comes back as null rather than an
        // empty string.
        return new VideoLike(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, VideoLike entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGcid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(VideoLike entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoLike entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
