package com.cyvolio.fileexplorer.provider.dao.scan;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * One configured app folder: a row of APP_SCAN_CONFIG, keyed by the dir id. Every field is boxed
 * and may be null. userModified marks a notification switch the user has set.
 */
public class AppScanConfig extends CursorEntity implements Serializable {
    private Long dirId;
    private Long appId;
    private String dirName;
    private Integer dirType;
    private String subDirName;
    private String subDirFlag;
    private String directName;
    private String appDirTag;
    private String state;
    private String appDirPath;
    private Boolean notification;
    private Boolean userModified;

    public AppScanConfig() {
    }

    public AppScanConfig(Long dirId) {
        this.dirId = dirId;
    }

    public Long getDirId() {
        return dirId;
    }

    public void setDirId(Long dirId) {
        this.dirId = dirId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public Integer getDirType() {
        return dirType;
    }

    public void setDirType(Integer dirType) {
        this.dirType = dirType;
    }

    public String getSubDirName() {
        return subDirName;
    }

    public void setSubDirName(String subDirName) {
        this.subDirName = subDirName;
    }

    public String getSubDirFlag() {
        return subDirFlag;
    }

    public void setSubDirFlag(String subDirFlag) {
        this.subDirFlag = subDirFlag;
    }

    public String getDirectName() {
        return directName;
    }

    public void setDirectName(String directName) {
        this.directName = directName;
    }

    public String getAppDirTag() {
        return appDirTag;
    }

    public void setAppDirTag(String appDirTag) {
        this.appDirTag = appDirTag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAppDirPath() {
        return appDirPath;
    }

    public void setAppDirPath(String appDirPath) {
        this.appDirPath = appDirPath;
    }

    public Boolean getNotification() {
        return notification;
    }

    public void setNotification(Boolean notification) {
        this.notification = notification;
    }

    public Boolean getUserModified() {
        return userModified;
    }

    public void setUserModified(Boolean userModified) {
        this.userModified = userModified;
    }

    @Override
    public void initFromCursor(Cursor c) {
        int dirIdIndex = c.getColumnIndex(AppScanConfigDao.Properties.DirId.columnName);
        setDirId(c.isNull(dirIdIndex) ? null : c.getLong(dirIdIndex));
        int appIdIndex = c.getColumnIndex(AppScanConfigDao.Properties.AppId.columnName);
        setAppId(c.isNull(appIdIndex) ? null : c.getLong(appIdIndex));
        int dirNameIndex = c.getColumnIndex(AppScanConfigDao.Properties.DirName.columnName);
        setDirName(c.isNull(dirNameIndex) ? null : c.getString(dirNameIndex));
        int dirTypeIndex = c.getColumnIndex(AppScanConfigDao.Properties.DirType.columnName);
        setDirType(c.isNull(dirTypeIndex) ? null : c.getInt(dirTypeIndex));
        int subDirNameIndex = c.getColumnIndex(AppScanConfigDao.Properties.SubDirName.columnName);
        setSubDirName(c.isNull(subDirNameIndex) ? null : c.getString(subDirNameIndex));
        int subDirFlagIndex = c.getColumnIndex(AppScanConfigDao.Properties.SubDirFlag.columnName);
        setSubDirFlag(c.isNull(subDirFlagIndex) ? null : c.getString(subDirFlagIndex));
        int directNameIndex = c.getColumnIndex(AppScanConfigDao.Properties.DirectName.columnName);
        setDirectName(c.isNull(directNameIndex) ? null : c.getString(directNameIndex));
        int appDirTagIndex = c.getColumnIndex(AppScanConfigDao.Properties.AppDirTag.columnName);
        setAppDirTag(c.isNull(appDirTagIndex) ? null : c.getString(appDirTagIndex));
        int stateIndex = c.getColumnIndex(AppScanConfigDao.Properties.State.columnName);
        setState(c.isNull(stateIndex) ? null : c.getString(stateIndex));
        int appDirPathIndex = c.getColumnIndex(AppScanConfigDao.Properties.AppDirPath.columnName);
        setAppDirPath(c.isNull(appDirPathIndex) ? null : c.getString(appDirPathIndex));
        int notificationIndex = c.getColumnIndex(AppScanConfigDao.Properties.Notification.columnName);
        setNotification(c.isNull(notificationIndex) ? null : c.getInt(notificationIndex) != 0);
        int userModifiedIndex = c.getColumnIndex(AppScanConfigDao.Properties.UserModified.columnName);
        setUserModified(c.isNull(userModifiedIndex) ? null : c.getInt(userModifiedIndex) != 0);
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(AppScanConfigDao.Properties.DirId.columnName, getDirId());
        values.put(AppScanConfigDao.Properties.AppId.columnName, getAppId());
        values.put(AppScanConfigDao.Properties.DirName.columnName, getDirName());
        values.put(AppScanConfigDao.Properties.DirType.columnName, getDirType());
        values.put(AppScanConfigDao.Properties.SubDirName.columnName, getSubDirName());
        values.put(AppScanConfigDao.Properties.SubDirFlag.columnName, getSubDirFlag());
        values.put(AppScanConfigDao.Properties.DirectName.columnName, getDirectName());
        values.put(AppScanConfigDao.Properties.AppDirTag.columnName, getAppDirTag());
        values.put(AppScanConfigDao.Properties.State.columnName, getState());
        values.put(AppScanConfigDao.Properties.AppDirPath.columnName, getAppDirPath());
        values.put(AppScanConfigDao.Properties.Notification.columnName, getNotification());
        values.put(AppScanConfigDao.Properties.UserModified.columnName, getUserModified());
        return values;
    }
}
