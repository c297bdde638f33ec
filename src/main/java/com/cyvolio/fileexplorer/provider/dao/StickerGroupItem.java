/*
 * Holds one sticker-group row of id, groupId and timestamp, and converts it from a cursor row and
 * into ContentValues using the column names in StickerGroupItemDao.Properties.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

public class StickerGroupItem extends CursorEntity implements Serializable {
    /**
     * Only id is boxed. groupId and timestamp are primitives, so a new instance has 0 in both, and
     * convertToContents always writes a number for them.
     */
    private Long id;
    private long groupId;
    private long timestamp;

    public StickerGroupItem() {
    }

    public StickerGroupItem(Long id) {
        this.id = id;
    }

    public StickerGroupItem(Long id, long groupId, long timestamp) {
        this.id = id;
        this.groupId = groupId;
        this.timestamp = timestamp;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads the cursor's current row by column name. getLong returns a primitive, so id becomes
     * non-null even when its column held NULL.
     */
    @Override
    public void initFromCursor(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex(StickerGroupItemDao.Properties.Id.columnName)));
        setGroupId(cursor.getLong(cursor.getColumnIndex(StickerGroupItemDao.Properties.GroupId.columnName)));
        setTimestamp(cursor.getLong(cursor.getColumnIndex(StickerGroupItemDao.Properties.Timestamp.columnName)));
    }
    /**
     * A null id is put as a null value for its column.
     */
    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(StickerGroupItemDao.Properties.Id.columnName, getId());
        values.put(StickerGroupItemDao.Properties.GroupId.columnName, getGroupId());
        values.put(StickerGroupItemDao.Properties.Timestamp.columnName, getTimestamp());
        return values;
    }
}
