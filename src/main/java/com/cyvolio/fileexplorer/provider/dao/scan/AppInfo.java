/*
 * Holds one APP_INFO row, an app id plus package name, display name, icon and tag strings, as a
 * serializable bean. initFromCursor reads each field by column name, and convertToContents writes
 * them back under the same names, both taken from AppInfoDao.Properties. Here the key is appId
 * rather than a separate _id column.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * An app whose folders are scanned: a row of APP_INFO, keyed by the app id.
 */
public class AppInfo extends CursorEntity implements Serializable {
    /**
     * The primary key of APP_INFO; it is null until set by the caller or by AppInfoDao after an
     * insert.
     */
    private Long appId;
    private String packageName;
    private String appName;
    private String appIcon;
    private String appTag;

    public AppInfo() {
    }

    public AppInfo(Long appId, String packageName, String appName, String appIcon, String appTag) {
        this.appId = appId;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.appTag = appTag;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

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

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    @Override
    public void initFromCursor(Cursor c) {
        // Lookups use column names, so the cursor must contain all five columns, in any order.
        setAppId(c.getLong(c.getColumnIndex(AppInfoDao.Properties.AppId.columnName)));
        setPackageName(c.getString(c.getColumnIndex(AppInfoDao.Properties.PackageName.columnName)));
        setAppName(c.getString(c.getColumnIndex(AppInfoDao.Properties.AppName.columnName)));
        setAppIcon(c.getString(c.getColumnIndex(AppInfoDao.Properties.AppIcon.columnName)));
        setAppTag(c.getString(c.getColumnIndex(AppInfoDao.Properties.AppTag.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        // The key is included even when null, so the map always holds all five entries.
        values.put(AppInfoDao.Properties.AppId.columnName, getAppId());
        values.put(AppInfoDao.Properties.PackageName.columnName, getPackageName());
        values.put(AppInfoDao.Properties.AppName.columnName, getAppName());
        values.put(AppInfoDao.Properties.AppIcon.columnName, getAppIcon());
        values.put(AppInfoDao.Properties.AppTag.columnName, getAppTag());
        return values;
    }
}
