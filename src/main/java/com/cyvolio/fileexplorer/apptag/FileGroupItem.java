/*
 * Plain data holder for one file group: identity, path, time window, tags, summary, owning app,
 * file type and its file records.
 */
package com.cyvolio.fileexplorer.apptag;

import com.cyvolio.fileexplorer.apptag.dao.FileItem;

import java.util.List;

public class FileGroupItem {
    public long groupId;
    public String groupName;
    public String groupPath;
    public long groupCreateTime;
    public long groupStartTime;
    public long groupEndTime;
    public String groupTag1;
    public String groupTag2;
    public String groupTag3;
    public String groupSummary;
    public long summayTime;
    public long dirId;
    public String appName;
    public String appIcon;
    public long appId;
    public String packageName;
    public int groupFileType;
    /**
     * Filled by the manager with records whose files still exist.
     */
    public List<FileItem> fileItemList;
}
