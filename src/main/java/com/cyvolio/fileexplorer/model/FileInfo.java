package com.cyvolio.fileexplorer.model;

import java.io.File;

/**
 * One file or folder as the lists show it. Built by FileUtils.getFileInfo and Util.getFileInfo.
 * canRead, canWrite and isHidden are the file's own flags (FileInfoDialog shows them). For a
 * folder, category holds the number of visible children. status 2 marks an SMB entry.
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
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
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
