/*
 * Holds one APP_TAG row: an id, the package name, an app name, an icon string and a file count. It
 * converts in both directions between a provider cursor and ContentValues. Columns are read by the
 * names in AppTagDao.Properties, so the order of columns in the cursor does not matter. It also
 * implements Serializable.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

public class AppTag extends CursorEntity implements Serializable{
    /**
     * Null until the row is inserted; AppTagDao leaves a null id unbound, so the database assigns
     * it.
     */
    private Long id;
    /** Not-null value. */
    private String packageName;
    private String appName;
    private String appIcon;
    /**
     * Stored in a NOT NULL INTEGER column, so it is a primitive int that defaults to 0.
     */
    private int fileCount;

    public AppTag() {
    }

    public AppTag(Long id) {
        this.id = id;
    }

    public AppTag(Long id, String packageName, String appName, String appIcon, int fileCount) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.fileCount = fileCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getPackageName() {
        return packageName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        // Each column is found by name, so the cursor must be positioned on a row and its
        // projection must include all five AppTag columns.
        setId(cursor.getLong(cursor.getColumnIndex(AppTagDao.Properties.Id.columnName)));
        setPackageName(cursor.getString(cursor.getColumnIndex(AppTagDao.Properties.PackageName.columnName)));
        setAppName(cursor.getString(cursor.getColumnIndex(AppTagDao.Properties.AppName.columnName)));
        setAppIcon(cursor.getString(cursor.getColumnIndex(AppTagDao.Properties.AppIcon.columnName)));
        setFileCount(cursor.getInt(cursor.getColumnIndex(AppTagDao.Properties.FileCount.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues contentValues = new ContentValues();
        // The id is put as well, so the values carry the key along with the four data fields.
        contentValues.put(AppTagDao.Properties.Id.columnName,getId());
        contentValues.put(AppTagDao.Properties.PackageName.columnName,getPackageName());
        contentValues.put(AppTagDao.Properties.AppName.columnName,getAppName());
        contentValues.put(AppTagDao.Properties.AppIcon.columnName,getAppIcon());
        contentValues.put(AppTagDao.Properties.FileCount.columnName,getFileCount());
        return contentValues;
    }
}
