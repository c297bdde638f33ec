/*
 * Holds one STICKER_ITEM row as a serializable bean and converts it in both directions for the
 * CursorEntity contract. initFromCursor fills the fields by looking up each column by name, and
 * convertToContents builds a ContentValues under the same names. Both methods take those names
 * from StickerItemDao.Properties, so a column renamed there is picked up here without further
 * edits.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * One sticker image found on the device: a row of STICKER_ITEM.
 */
public class StickerItem extends CursorEntity implements Serializable {
    /**
     * Null until the row is inserted; StickerItemDao then sets it from the new row id.
     */
    private Long id;
    private String path;
    private long timestamp;
    /**
     * Stored as a NOT NULL INTEGER column, so it always has a value, with 0 as the default for a
     * new object.
     */
    private long fileSize;
    private String suffix;
    private long groupId;

    public StickerItem() {
    }

    public StickerItem(Long id, String path, long timestamp, long fileSize, String suffix, long groupId) {
        this.id = id;
        this.path = path;
        this.timestamp = timestamp;
        this.fileSize = fileSize;
        this.suffix = suffix;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        // Columns are found by name, so their order in the cursor does not matter, but the cursor
        // must include all six.
        setId(cursor.getLong(cursor.getColumnIndex(StickerItemDao.Properties.Id.columnName)));
        setPath(cursor.getString(cursor.getColumnIndex(StickerItemDao.Properties.Path.columnName)));
        setTimestamp(cursor.getLong(cursor.getColumnIndex(StickerItemDao.Properties.Timestamp.columnName)));
        setFileSize(cursor.getLong(cursor.getColumnIndex(StickerItemDao.Properties.FileSize.columnName)));
        setSuffix(cursor.getString(cursor.getColumnIndex(StickerItemDao.Properties.Suffix.columnName)));
        setGroupId(cursor.getLong(cursor.getColumnIndex(StickerItemDao.Properties.GroupId.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        // The id is put even when it is null, so the map carries all six keys in every case.
        values.put(StickerItemDao.Properties.Id.columnName, getId());
        values.put(StickerItemDao.Properties.Path.columnName, getPath());
        values.put(StickerItemDao.Properties.Timestamp.columnName, getTimestamp());
        values.put(StickerItemDao.Properties.FileSize.columnName, getFileSize());
        values.put(StickerItemDao.Properties.Suffix.columnName, getSuffix());
        values.put(StickerItemDao.Properties.GroupId.columnName, getGroupId());
        return values;
    }
}
