/*
 * Holds one row of the FILE_GROUP table as nullable fields and moves it between two
 * representations. FileGroupDao builds and reads it by column position through the 17-argument
 * constructor and the getters and setters. initFromCursor and convertToContents, hooks from
 * CursorEntity, map it to and from a Cursor and ContentValues by column name, taking each name
 * from FileGroupDao.Properties. Both paths cover the same seventeen columns, so a new field needs
 * changes here, in the DAO and in its Properties.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * 文件分组
 */
public class FileGroup extends CursorEntity implements Serializable {

    /** 主键 */
    private Long id;

    /** 分组名字 */
    private String groupName;

    /** 分组创建时间 */
    private Long groupCreateTime;

    /** 分组开始时间 */
    private Long groupStartTime;

    /** 分组结束时间 */
    private Long groupEndTime;

    /** 分组文件夹路径 */
    private String groupPath;

    /** 分组包含的文件类型 */
    private Integer groupFileType;

    /** 分组总结 */
    private String groupSummary;

    /** 所属目录的id */
    private Long dirId;

    /** 应用名字 */
    private String appName;

    /** 应用的包名 */
    private String packageName;

    /** 标签1 */
    private String groupTag1;

    /** 标签2 */
    private String groupTag2;

    /** 标签3 */
    private String groupTag3;

    /** 应用图标 */
    private String appIcon;

    /** 所属应用的id */
    private Long appId;

    /** 生成总结的时间 */
    private Long summaryTime;

    /**
     * Leaves every field null, including id; an instance built this way is filled later by setters
     * or initFromCursor.
     */
    public FileGroup() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public FileGroup(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the Properties ordinals 0 to 16, which FileGroupDao.readEntity
     * depends on when it passes cursor columns in that order; reordering the parameters without
     * changing it would put values into the wrong fields.
     */
    public FileGroup(Long id, String groupName, Long groupCreateTime,
                     Long groupStartTime, Long groupEndTime, String groupPath,
                     Integer groupFileType, String groupSummary, Long dirId,
                     String appName, String packageName, String groupTag1,
                     String groupTag2, String groupTag3, String appIcon, Long appId,
                     Long summaryTime) {
        this.id = id;
        this.groupName = groupName;
        this.groupCreateTime = groupCreateTime;
        this.groupStartTime = groupStartTime;
        this.groupEndTime = groupEndTime;
        this.groupPath = groupPath;
        this.groupFileType = groupFileType;
        this.groupSummary = groupSummary;
        this.dirId = dirId;
        this.appName = appName;
        this.packageName = packageName;
        this.groupTag1 = groupTag1;
        this.groupTag2 = groupTag2;
        this.groupTag3 = groupTag3;
        this.appIcon = appIcon;
        this.appId = appId;
        this.summaryTime = summaryTime;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * FileGroupDao.updateKeyAfterInsert calls this with the new row id after an insert, so an
     * entity inserted with a null id gets its id filled in here.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The time fields are Long and stored in INTEGER columns; the code sets no unit or range, and
     * readEntity keeps a NULL column as null.
     */
    public Long getGroupCreateTime() {
        return this.groupCreateTime;
    }

    public void setGroupCreateTime(Long groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public Long getGroupStartTime() {
        return this.groupStartTime;
    }

    public void setGroupStartTime(Long groupStartTime) {
        this.groupStartTime = groupStartTime;
    }

    public Long getGroupEndTime() {
        return this.groupEndTime;
    }

    public void setGroupEndTime(Long groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public String getGroupPath() {
        return this.groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    /**
     * groupFileType is the only Integer field; bindValues widens it with bindLong and readEntity
     * reads it back with getInt.
     */
    public Integer getGroupFileType() {
        return this.groupFileType;
    }

    public void setGroupFileType(Integer groupFileType) {
        this.groupFileType = groupFileType;
    }

    public String getGroupSummary() {
        return this.groupSummary;
    }

    public void setGroupSummary(String groupSummary) {
        this.groupSummary = groupSummary;
    }

    /**
     * dirId and appId are stored as plain INTEGER columns; createTable declares no reference
     * constraint on them.
     */
    public Long getDirId() {
        return this.dirId;
    }

    public void setDirId(Long dirId) {
        this.dirId = dirId;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The three tag columns are independent TEXT values, so any of them may be null while the
     * others are set.
     */
    public String getGroupTag1() {
        return this.groupTag1;
    }

    public void setGroupTag1(String groupTag1) {
        this.groupTag1 = groupTag1;
    }

    public String getGroupTag2() {
        return this.groupTag2;
    }

    public void setGroupTag2(String groupTag2) {
        this.groupTag2 = groupTag2;
    }

    public String getGroupTag3() {
        return this.groupTag3;
    }

    public void setGroupTag3(String groupTag3) {
        this.groupTag3 = groupTag3;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public Long getAppId() {
        return this.appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    /**
     * summaryTime is the last property, ordinal 16, and takes the last bind index, 17.
     */
    public Long getSummaryTime() {
        return this.summaryTime;
    }

    public void setSummaryTime(Long summaryTime) {
        this.summaryTime = summaryTime;
    }

    @Override
    public void initFromCursor(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.Id.columnName)));
        setGroupName(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupName.columnName)));
        setGroupCreateTime(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.GroupCreateTime.columnName)));
        setGroupStartTime(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.GroupStartTime.columnName)));
        setGroupEndTime(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.GroupEndTime.columnName)));
        setGroupPath(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupPath.columnName)));

        // getInt rather than getLong because the field is Integer.
        setGroupFileType(cursor.getInt(cursor.getColumnIndex(FileGroupDao.Properties.GroupFileType.columnName)));

        setGroupSummary(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupSummary.columnName)));
        setDirId(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.DirId.columnName)));
        setAppName(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.AppName.columnName)));
        setPackageName(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.PackageName.columnName)));
        setGroupTag1(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupTag1.columnName)));
        setGroupTag2(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupTag2.columnName)));
        setGroupTag3(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.GroupTag3.columnName)));
        setAppIcon(cursor.getString(cursor.getColumnIndex(FileGroupDao.Properties.AppIcon.columnName)));
        setAppId(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.AppId.columnName)));
        setSummaryTime(cursor.getLong(cursor.getColumnIndex(FileGroupDao.Properties.SummaryTime.columnName)));
    }

    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(FileGroupDao.Properties.Id.columnName, getId());
        values.put(FileGroupDao.Properties.GroupName.columnName, getGroupName());
        values.put(FileGroupDao.Properties.GroupCreateTime.columnName, getGroupCreateTime());
        values.put(FileGroupDao.Properties.GroupStartTime.columnName, getGroupStartTime());
        values.put(FileGroupDao.Properties.GroupEndTime.columnName, getGroupEndTime());
        values.put(FileGroupDao.Properties.GroupPath.columnName, getGroupPath());
        values.put(FileGroupDao.Properties.GroupFileType.columnName, getGroupFileType());
        values.put(FileGroupDao.Properties.GroupSummary.columnName, getGroupSummary());
        values.put(FileGroupDao.Properties.DirId.columnName, getDirId());
        values.put(FileGroupDao.Properties.AppName.columnName, getAppName());
        values.put(FileGroupDao.Properties.PackageName.columnName, getPackageName());
        values.put(FileGroupDao.Properties.GroupTag1.columnName, getGroupTag1());
        values.put(FileGroupDao.Properties.GroupTag2.columnName, getGroupTag2());
        values.put(FileGroupDao.Properties.GroupTag3.columnName, getGroupTag3());
        values.put(FileGroupDao.Properties.AppIcon.columnName, getAppIcon());
        values.put(FileGroupDao.Properties.AppId.columnName, getAppId());
        values.put(FileGroupDao.Properties.SummaryTime.columnName, getSummaryTime());
        return values;
    }
}
