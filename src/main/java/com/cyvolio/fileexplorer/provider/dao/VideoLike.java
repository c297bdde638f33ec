/*
 * Holds one VIDEO_LIKE row, an id and a gcid string, as a serializable bean. It converts to and
 * from cursors and ContentValues using the column names in VideoLikeDao.Properties.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * A liked online video, keyed by its gcid: a row of VIDEO_LIKE.
 */
public class VideoLike extends CursorEntity implements Serializable {
    private Long id;
    private String gcid;

    public VideoLike() {
    }

    public VideoLike(Long id, String gcid) {
        this.id = id;
        this.gcid = gcid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        // Both columns are found by name, so the cursor must include _id and GCID.
        setId(cursor.getLong(cursor.getColumnIndex(VideoLikeDao.Properties.Id.columnName)));
        setGcid(cursor.getString(cursor.getColumnIndex(VideoLikeDao.Properties.Gcid.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(VideoLikeDao.Properties.Id.columnName, getId());
        // GCID may be null in the table, and in that case it is put as a null value.
        values.put(VideoLikeDao.Properties.Gcid.columnName, getGcid());
        return values;
    }
}
