/*
 * Holds one CONTENT_TAG row, a tag name and a file count under an id. It converts between that
 * row, a provider cursor and ContentValues, using the column names from ContentTagDao.Properties.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

public class ContentTag extends CursorEntity implements Serializable{

    private Long id;
    /**
     * May be null, because the TAG_NAME column has no NOT NULL constraint.
     */
    private String tagName;
    /** Not-null value. */
    private int fileCount;

    public ContentTag() {
    }

    public ContentTag(Long id) {
        this.id = id;
    }

    public ContentTag(Long id, String tagName, int fileCount) {
        this.id = id;
        this.tagName = tagName;
        this.fileCount = fileCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        // Columns are located by name, so the cursor must sit on a row and include the id, tag
        // name and file count columns.
        setId(cursor.getLong(cursor.getColumnIndex(ContentTagDao.Properties.Id.columnName)));
        setTagName(cursor.getString(cursor.getColumnIndex(ContentTagDao.Properties.TagName.columnName)));
        setFileCount(cursor.getInt(cursor.getColumnIndex(ContentTagDao.Properties.FileCount.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues contentValues = new ContentValues();
        // All three fields go into the values, the id included.
        contentValues.put(ContentTagDao.Properties.Id.columnName,getId());
        contentValues.put(ContentTagDao.Properties.TagName.columnName,getTagName());
        contentValues.put(ContentTagDao.Properties.FileCount.columnName,getFileCount());
        return contentValues;
    }
}
