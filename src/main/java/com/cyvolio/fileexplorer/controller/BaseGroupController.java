/*
 * Shared base for the row controllers of a grouped file list: subclasses build row views through
 * getView, and the protected helpers turn a tap into navigation. openAppTag opens a tag page by
 * package name, or else by group path. openFile checks that the file can be read, collects the
 * group's files into DownloadInfo entries along with the tapped file's index, and hands them to
 * FileOpener.openFileWithApp. The pageType given at construction picks the source label that both
 * helpers send along.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.ListSource;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.RowItem;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.view.AppTagActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base controller for group list items. It opens app tags and files of a group.
 */
public abstract class BaseGroupController {
    /**
     * Built from the context in the constructor; subclasses inflate their row layouts with it.
     */
    protected LayoutInflater inflater;
    /**
     * Which list this controller serves; it picks the source labels here and the layout choices in
     * subclasses.
     */
    protected ListSource pageType;
    protected Context context;
    protected FileGroupAdapter adapter;
    /**
     * Passed on to FileOpener, which reads its mode when it offers to extract an archive.
     */
    protected FileViewInteractionHub owner;

    public BaseGroupController(Context context, FileGroupAdapter adapter, ListSource pageType, FileViewInteractionHub owner) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.pageType = pageType;
        this.owner = owner;
    }

    /**
     * Returns the row view for the given position, reusing convertView when it is not null.
     */
    public abstract View getView(View convertView, int position, RowItem item);

    /**
     * Does nothing for a null group, or for a group with neither a package name nor a path; a
     * package name wins when both are set.
     */
    protected void openAppTag(AppTagInfo group) {
        if (group != null) {
            if (!TextUtils.isEmpty(group.packageName)) {
                // A tag built only from the package and app name; the other constructor arguments
                // are left zero or empty.
                AppTag appTag = new AppTag(0l, group.packageName, group.appName, "", 0);
                // Main lists send one source label, and every other page type sends another.
                String from = pageType == ListSource.Main ? "fe_homepage" : "homepage";
                AppTagActivity.startAppTag(context, appTag, from);
            }  else if (!TextUtils.isEmpty(group.path)){
                String from = pageType == ListSource.Main ? "fe_homepage" : "homepage";
                AppTagActivity.startGroup(context, group.path, from);
            }
        }
    }

    /**
     * Does nothing for a null item or an empty path.
     */
    protected void openFile(final FileItem itemInfo, final AppTagInfo group) {
        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.getFileAbsolutePath())) {
            // Stays unknown for page types other than Main, Recent and AppFile.
            String from = "unknown";
            if (pageType == ListSource.Main) {
                from = "fe_homepage";
            } else if (pageType == ListSource.Recent) {
                from = "homepage";
            } else if (pageType == ListSource.AppFile) {
                from = "tagpage";
            }
            String path = itemInfo.getFileAbsolutePath();
            try {
                // 检查文件都否可读
                File file = new File(path);

                // A missing or unreadable file shows a toast instead of being opened.
                if (file.exists() && file.canRead()) {
                    int pos = 0;
                    List<DownloadInfo> videoList = new ArrayList<DownloadInfo>();
                    // With a group, every file in the group is queued so the viewer can page
                    // through them. pos ends at the last entry whose path equals the tapped path,
                    // and stays 0 if none matches; for example, tapping the third of five files
                    // gives pos 2.
                    if (group != null) { // 查看组内文件
                        List<FileItem> localList = group.items;
                        for (int i = 0; i < localList.size(); i++) {
                            FileItem item = localList.get(i);
                            // Video groups force the suffix mp4 on every entry; other groups use
                            // each file's own extension.
                            String suffix = group.fileType == FileConstants.FileCategory.Video.ordinal() ? "mp4" : FileUtils.getFileExtension(item.getFileAbsolutePath());
                            DownloadInfo downloadInfo = new DownloadInfo(item.getFileAbsolutePath(), suffix);
                            videoList.add(downloadInfo);
                            if (path.equals(item.getFileAbsolutePath())) {
                                pos = i;
                            }
                        }
                    } else { 
                        // Without a group, the list holds only the tapped file, at position 0.
                        String suffix = FileUtils.getFileExtension(path);
                        DownloadInfo downloadInfo = new DownloadInfo(path, suffix);
                        videoList.add(downloadInfo);
                    }
                    String headTitle = FileUtils.getGroupDisplayName(context, pageType, group, false);
                    // The app name is sent only for files opened from a group.
                    String appName = group != null ? FileUtils.pickLocalizedValue(group.appName) : null;
                    FileOpener.openFileWithApp(context, videoList, pos, headTitle, owner, from, appName, true);
                } else {
                    Toast.makeText(context, R.string.toast_file_not_can_read, Toast.LENGTH_SHORT).show();
                }

            } catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException is caught; it is logged and the tap is dropped.
                Logger2.error("GroupController", "fail to view file: " + e.toString());
            }
        }
    }

}
