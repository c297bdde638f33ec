/*
 * Serializable record for one group of files: a name, creation time and the times of its first and
 * last file, a folder path and folder id, a type, a summary, the owning app's name, package, icon
 * and id, and three tag slots. DaoSession registers FileGroupDao for it, and FileItem refers to a
 * group by groupId and groupName. Every field is a boxed type, so an unset value stays null, and
 * no setter checks its input.
 */
package com.cyvolio.fileexplorer.apptag.dao;

import java.io.Serializable;

/**
 * FileGroup 分组表
 */
public class FileGroup implements Serializable {

    /**
     * Boxed so a group that has no id yet can hold null.
     */
    private Long id;
    private String groupName;//文件组名字
    private Long groupCreateTime;//创建时间
    private Long groupStartTime;//第一个文件时间
    private Long groupEndTime;//最后一个文件时间
    private String groupPath;//文件夹路径
    /**
     * An Integer, so the type can be null, unlike a primitive.
     */
    private Integer groupFileType;//分组类别type
    private String groupSummary;//单个分组摘要
    private Long dirId;//文件夹id
    private String appName;//应用关联
    private String packageName;
    /**
     * Three fixed slots instead of a list, so these fields hold at most three tags.
     */
    private String groupTag1;
    private String groupTag2;
    private String groupTag3;
    private String appIcon;
    /**
     * Held apart from packageName and appName; nothing in this class keeps the three in step.
     */
    private Long appId;
    private Long summaryTime;

    /**
     * Leaves every field null.
     */
    public FileGroup() {

    }

    public FileGroup(Long id) {
        this.id = id;
    }

    /**
     * Arguments are stored in declared field order. Many parameters share a type, such as the
     * three Long times or the String tags, so swapping two of them still compiles and silently
     * saves the wrong value.
     */
    public FileGroup(Long id, String groupName, Long groupCreateTime, Long groupStartTime, Long groupEndTime, String groupPath, Integer groupFileType, String groupSummary, Long dirId, String appName, String packageName, String groupTag1, String groupTag2, String groupTag3, String appIcon, Long appId, Long summaryTime) {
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
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(Long groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public Long getGroupStartTime() {
        return groupStartTime;
    }

    public void setGroupStartTime(Long groupStartTime) {
        this.groupStartTime = groupStartTime;
    }

    /**
     * Like the other time getters, this can return null when the time was never set.
     */
    public Long getGroupEndTime() {
        return groupEndTime;
    }

    public void setGroupEndTime(Long groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String groupPath) {
        this.groupPath = groupPath;
    }

    public Integer getGroupFileType() {
        return groupFileType;
    }

    /**
     * Accepts null, which clears the type.
     */
    public void setGroupFileType(Integer groupFileType) {
        this.groupFileType = groupFileType;
    }

    public String getGroupSummary() {
        return groupSummary;
    }

    public void setGroupSummary(String groupSummary) {
        this.groupSummary = groupSummary;
    }

    public Long getDirId() {
        return dirId;
    }

    public void setDirId(Long dirId) {
        this.dirId = dirId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGroupTag1() {
        return groupTag1;
    }

    public void setGroupTag1(String groupTag1) {
        this.groupTag1 = groupTag1;
    }

    public String getGroupTag2() {
        return groupTag2;
    }

    public void setGroupTag2(String groupTag2) {
        this.groupTag2 = groupTag2;
    }

    public String getGroupTag3() {
        return groupTag3;
    }

    public void setGroupTag3(String groupTag3) {
        this.groupTag3 = groupTag3;
    }

    public String getAppIcon() {
        return appIcon;
    }

    /**
     * The icon is stored as a String.
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getSummaryTime() {
        return summaryTime;
    }

    /**
     * Stores the value unchanged, with no check against the other times.
     */
    public void setSummaryTime(Long summaryTime) {
        this.summaryTime = summaryTime;
    }
}
