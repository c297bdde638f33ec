package com.cyvolio.fileexplorer.model;

import java.io.File;

/**
 * One file or folder as the lists show it. Built by FileUtils.getFileInfo and Util.getFileInfo.
 * The flags carry the names the callers read: hidden is "can read", readOnly is "can write",
 * checked is "is hidden" (FileInfoDialog shows them under those labels). For a folder,
 * category holds the number of visible children. status 2 marks an SMB entry.
 * filePath, isDirectory, fileSize and fileType are the older names of path, directory, size and
 * status; the builders set both.
 */
public class FileInfo {
    public enum FileState {
        Normal,
        Downloading
    }

    public String fileName;
    public String path;
    public long size;
    public boolean directory;
    public int category;
    public long modifiedTime;
    public boolean hidden;
    public boolean readOnly;
    public boolean checked;
    public String title;
    public String mimeType;
    public String owner;
    public int status;
    public FileState state = FileState.Normal;

    public String filePath;
    public boolean isDirectory;
    public long fileSize;
    public int fileType;

    public FileInfo() {
    }

    public FileInfo(String path) {
        this.path = path;
        this.filePath = path;
        this.fileName = path == null ? null : new File(path).getName();
    }

    public int getStatus() {
        return status;
    }
}
