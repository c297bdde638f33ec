/*
 * Holds one row of the FILE_ITEM table as a plain object and converts it in both directions
 * between Android database rows and values. FileItemDao builds and fills instances by cursor
 * position. initFromCursor and convertToContents, which CursorEntity requires, work by column
 * name, using the names declared in FileItemDao.Properties, so both paths agree only while those
 * names and this class's fields match. getPath gives PathSource callers the stored absolute path,
 * and Serializable lets a whole instance be passed where serialized objects are needed.
 */
package com.cyvolio.fileexplorer.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.controller.PathSource;
import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

/**
 * Entity mapped to table FILE_ITEM.
 */
public class FileItem extends CursorEntity implements PathSource,Serializable {

    /**
     * Row key stored in the "_id" column. A null id on insert lets SQLite choose the key, and
     * FileItemDao.updateKeyAfterInsert then stores the new row id here.
     */
    private Long id;
    /**
     * Numeric fields are boxed so that a SQL NULL read by FileItemDao.readEntity can stay null
     * instead of becoming a number.
     */
    private Long fileId;
    private String fileMd5;
    private String fileName;
    /**
     * The table declares this column UNIQUE, so two stored items cannot share a path. getPath
     * returns this value.
     */
    private String fileAbsolutePath;
    private Long modifyTime;
    private String parentDir;
    private String creator;
    private Integer fileCategoryType;
    private String fileSummary;
    private String ocrCoordinate;
    private Integer ocrStatus;
    private Long groupId;
    private String groupName;
    private String appName;
    private String subFileCategoryType;
    private Long fileSize;
    private String fileTag1;
    private String fileTag2;
    private String fileTag3;

    /**
     * Leaves every field null, for objects that are filled afterwards through setters or
     * initFromCursor.
     */
    public FileItem() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public FileItem(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order 0 to 19, and FileItemDao.readEntity relies on
     * that order when it passes cursor values positionally. Reordering them here without changing
     * that call would shift values into the wrong fields. The compiler would not catch a swap
     * between neighbouring parameters of the same type, such as fileMd5 and fileName.
     */
    public FileItem(Long id, Long fileId, String fileMd5, String fileName, String fileAbsolutePath, Long modifyTime, String parentDir, String creator, Integer fileCategoryType, String fileSummary, String ocrCoordinate, Integer ocrStatus, Long groupId, String groupName, String appName, String subFileCategoryType, Long fileSize, String fileTag1, String fileTag2, String fileTag3) {
        this.id = id;
        this.fileId = fileId;
        this.fileMd5 = fileMd5;
        this.fileName = fileName;
        this.fileAbsolutePath = fileAbsolutePath;
        this.modifyTime = modifyTime;
        this.parentDir = parentDir;
        this.creator = creator;
        this.fileCategoryType = fileCategoryType;
        this.fileSummary = fileSummary;
        this.ocrCoordinate = ocrCoordinate;
        this.ocrStatus = ocrStatus;
        this.groupId = groupId;
        this.groupName = groupName;
        this.appName = appName;
        this.subFileCategoryType = subFileCategoryType;
        this.fileSize = fileSize;
        this.fileTag1 = fileTag1;
        this.fileTag2 = fileTag2;
        this.fileTag3 = fileTag3;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getFileCategoryType() {
        return fileCategoryType;
    }

    public void setFileCategoryType(Integer fileCategoryType) {
        this.fileCategoryType = fileCategoryType;
    }

    public String getFileSummary() {
        return fileSummary;
    }

    public void setFileSummary(String fileSummary) {
        this.fileSummary = fileSummary;
    }

    public String getOcrCoordinate() {
        return ocrCoordinate;
    }

    public void setOcrCoordinate(String ocrCoordinate) {
        this.ocrCoordinate = ocrCoordinate;
    }

    public Integer getOcrStatus() {
        return ocrStatus;
    }

    public void setOcrStatus(Integer ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSubFileCategoryType() {
        return subFileCategoryType;
    }

    public void setSubFileCategoryType(String subFileCategoryType) {
        this.subFileCategoryType = subFileCategoryType;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileTag1() {
        return fileTag1;
    }

    public void setFileTag1(String fileTag1) {
        this.fileTag1 = fileTag1;
    }

    public String getFileTag2() {
        return fileTag2;
    }

    public void setFileTag2(String fileTag2) {
        this.fileTag2 = fileTag2;
    }

    public String getFileTag3() {
        return fileTag3;
    }

    public void setFileTag3(String fileTag3) {
        this.fileTag3 = fileTag3;
    }

    /**
     * Reads the cursor's current row by column name, so column order in the query does not matter,
     * but the cursor must be on a row and must have each named column. Unlike
     * FileItemDao.readEntity, it does not check isNull. getLong and getInt return primitives that
     * are then autoboxed, so after this call id, fileId, modifyTime, fileCategoryType, ocrStatus,
     * groupId and fileSize are never null, even if the column held NULL.
     */
    @Override
    public void initFromCursor(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex(FileItemDao.Properties.Id.columnName)));
        setFileId(cursor.getLong(cursor.getColumnIndex(FileItemDao.Properties.FileId.columnName)));
        setFileMd5(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileMd5.columnName)));
        setFileName(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileName.columnName)));
        setFileAbsolutePath(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileAbsolutePath.columnName)));
        setModifyTime(cursor.getLong(cursor.getColumnIndex(FileItemDao.Properties.ModifyTime.columnName)));
        setParentDir(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.ParentDir.columnName)));
        setCreator(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.Creator.columnName)));
        setFileCategoryType(cursor.getInt(cursor.getColumnIndex(FileItemDao.Properties.FileCategoryType.columnName)));
        setFileSummary(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileSummary.columnName)));
        setOcrCoordinate(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.OcrCoordinate.columnName)));
        setOcrStatus(cursor.getInt(cursor.getColumnIndex(FileItemDao.Properties.OcrStatus.columnName)));
        setGroupId(cursor.getLong(cursor.getColumnIndex(FileItemDao.Properties.GroupId.columnName)));
        setGroupName(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.GroupName.columnName)));
        setAppName(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.AppName.columnName)));
        setSubFileCategoryType(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.SubFileCategoryType.columnName)));
        setFileSize(cursor.getLong(cursor.getColumnIndex(FileItemDao.Properties.FileSize.columnName)));
        setFileTag1(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileTag1.columnName)));
        setFileTag2(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileTag2.columnName)));
        setFileTag3(cursor.getString(cursor.getColumnIndex(FileItemDao.Properties.FileTag3.columnName)));
    }
    /**
     * Puts all twenty columns, including the key, under the names from FileItemDao.Properties. A
     * null field is stored as a null value, so writing these values sets that column to NULL
     * rather than leaving it unchanged. When id is null, the "_id" entry is null too, which on
     * insert into the INTEGER PRIMARY KEY column lets SQLite assign the key.
     */
    @Override
    public ContentValues convertToContents() {
        ContentValues values = new ContentValues();
        values.put(FileItemDao.Properties.Id.columnName, getId());
        values.put(FileItemDao.Properties.FileId.columnName, getFileId());
        values.put(FileItemDao.Properties.FileMd5.columnName, getFileMd5());
        values.put(FileItemDao.Properties.FileName.columnName, getFileName());
        values.put(FileItemDao.Properties.FileAbsolutePath.columnName, getFileAbsolutePath());
        values.put(FileItemDao.Properties.ModifyTime.columnName, getModifyTime());
        values.put(FileItemDao.Properties.ParentDir.columnName, getParentDir());
        values.put(FileItemDao.Properties.Creator.columnName, getCreator());
        values.put(FileItemDao.Properties.FileCategoryType.columnName, getFileCategoryType());
        values.put(FileItemDao.Properties.FileSummary.columnName, getFileSummary());
        values.put(FileItemDao.Properties.OcrCoordinate.columnName, getOcrCoordinate());
        values.put(FileItemDao.Properties.OcrStatus.columnName, getOcrStatus());
        values.put(FileItemDao.Properties.GroupId.columnName, getGroupId());
        values.put(FileItemDao.Properties.GroupName.columnName, getGroupName());
        values.put(FileItemDao.Properties.AppName.columnName, getAppName());
        values.put(FileItemDao.Properties.SubFileCategoryType.columnName, getSubFileCategoryType());
        values.put(FileItemDao.Properties.FileSize.columnName, getFileSize());
        values.put(FileItemDao.Properties.FileTag1.columnName, getFileTag1());
        values.put(FileItemDao.Properties.FileTag2.columnName, getFileTag2());
        values.put(FileItemDao.Properties.FileTag3.columnName, getFileTag3());
        return values;
    }

    /**
     * Meets PathSource with the absolute path column, so callers that treat items as paths get
     * exactly what is stored, or null if it was never set.
     */
    @Override
    public String getPath() {
        return getFileAbsolutePath();
    }
}
