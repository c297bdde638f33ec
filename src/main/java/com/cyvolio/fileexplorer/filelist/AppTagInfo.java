package com.cyvolio.fileexplorer.filelist;

import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.List;

/**
 * One group of the index in memory: the files of one folder and one half-hour slot, with the app
 * folder config they belong to. A stored group (FileGroup) converts to and from it through
 * FileUtils.groupInfoFromFileGroup and FileUtils.toFileGroup.
 */
public class AppTagInfo {
    /** Id of the stored FileGroup; null for a group not saved yet. */
    public Long groupId;
    /** The group's folder. */
    public String path;
    /** Localized group name format from the app folder config (FileGroup's group name). */
    public String dirName;
    public Long dirId;
    public Long appId;
    public String appName;
    public String appIcon;
    public String packageName;
    /** FileConstants.FileCategory ordinal of the group's files. */
    public int fileType;
    /** Bounds of the half-hour slot. */
    public long startTime;
    public long endTime;
    /** Modify time of the group's newest file; groups are listed newest first by it. */
    public long createTime;
    public String summary;
    public Long summaryTime;
    /** Content tags, comma separated; tag1 comes from the app folder config. */
    public String tag1;
    public String tag2;
    public String tag3;
    /** The group's files, newest first. */
    public List<FileItem> items;
    /** The badge a list shows on the group's header: a FileGroupAdapter.BadgeType ordinal. */
    public int badgeType;
}
