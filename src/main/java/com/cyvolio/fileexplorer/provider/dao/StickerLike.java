/*
 * Holds one STICKER_LIKE row, a group id with a like count, as a serializable bean. It converts to
 * and from cursors and ContentValues through the column names in StickerLikeDao.Properties.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * A like given to a shared sticker group: a row of STICKER_LIKE.
 */
public class StickerLike extends CursorEntity implements Serializable {
    private Long id;
    private long groupId;
    /**
     * Held as an int; the DAO binds it with bindLong and reads it back with getInt.
     */
    private int count;

    public StickerLike() {
    }

    public StickerLike(Long id, long groupId, int count) {
        this.id = id;
        this.groupId = groupId;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        // Every column is looked up by name, so the cursor must contain _id, GROUP_ID and COUNT.
        setId(cursor.getLong(cursor.getColumnIndex(StickerLikeDao.Properties.Id.columnName)));
        setGroupId(cursor.getLong(cursor.getColumnIndex(StickerLikeDao.Properties.GroupId.columnName)));
        setCount(cursor.getInt(cursor.getColumnIndex(StickerLikeDao.Properties.Count.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(StickerLikeDao.Properties.Id.columnName, getId());
        values.put(StickerLikeDao.Properties.GroupId.columnName, getGroupId());
        values.put(StickerLikeDao.Properties.Count.columnName, getCount());
        return values;
    }
}
