/*
 * Serializable record for one scanned file: its ids, MD5, name, path and parent folder,
 * modification time, category, summary, OCR data, the group it belongs to and its size, plus three
 * tag slots. DaoSession registers FileItemDao for it. Group membership is a copy of a FileGroup's
 * id and name. All fields are boxed types, so unset values stay null and nothing is validated.
 */
package com.cyvolio.fileexplorer.apptag.dao;

import java.io.Serializable;

public class FileItem implements Serializable {

    /**
     * Row id of the record itself, separate from fileId; neither is derived from the other here.
     */
    private Long id;
    private Long fileId;
    private String fileMd5;//文件md5
    private String fileName;//文件名
    private String fileAbsolutePath;//文件路径
    private Long modifyTime;//文件时间
    private String parentDir;//文件夹路径
    private String creator;
    private Integer fileCategoryType;//文件类别type
    private String fileSummary;//单个文件摘要
    private String ocrCoordinate;//ocr坐标
    /**
     * Boxed, so an item with no OCR state yet holds null.
     */
    private Integer ocrStatus;
    /**
     * groupId and groupName copy values from a FileGroup; nothing here updates them if the group
     * changes, so they can go stale.
     */
    private Long groupId;//文件组id
    private String groupName;//文件组名字
    private String appName;
    /**
     * A String, unlike the Integer fileCategoryType above it.
     */
    private String subFileCategoryType;//细化文件类别
    private Long fileSize;//文件大小
    /**
     * Three fixed tag slots, so these fields hold at most three tags.
     */
    private String fileTag1;
    private String fileTag2;
    private String fileTag3;

    /**
     * Leaves every field null.
     */
    public FileItem() {
    }

    public FileItem(Long id) {
        this.id = id;
    }

    /**
     * Twenty arguments in declared field order. Many share a type, such as fileName and
     * fileAbsolutePath, so swapping two still compiles and stores the wrong value.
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

    /**
     * Can return null when no time was set.
     */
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

    /**
     * Changing this name here does not touch the group record or groupId.
     */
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

    /**
     * Accepts null, which means the size is unknown.
     */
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

    /**
     * Stores the value unchanged; the three tag setters do no deduplication across slots.
     */
    public void setFileTag3(String fileTag3) {
        this.fileTag3 = fileTag3;
    }
}
