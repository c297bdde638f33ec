/*
 * Plain holder for one private folder entry, built by PrivateFileDb from a database row or from a
 * file on disk and read back through getters. Every field but extra is set once in the
 * constructor. extra starts as null and is set only through setExtra; PrivateFileDb.encryptFolder
 * reads it as the path of a restored file.
 */
package com.cyvolio.fileexplorer.encryption;

public class PrivateFileInfo {
    //source path
    private String sourcePath;
    //file path, see PrivateFileDb#COL_FILE_PATH
    private String filePath;
    //thumb path
    private String thumbPath;
    //header path
    private String headerPath;
    //display path in UI
    private String displayPath;
    //directory
    private boolean isDir;
    //child count
    private int childCount;
    //file size
    private long fileSize;
    // date added
    private long addedDate;
    // extra
    private String extra;

    /**
     * The argument order differs from the field order: the size comes before the directory flag,
     * the child count and the added date.
     */
    public PrivateFileInfo(String sourcePath, String filePath, String thumbPath, String headerPath,
                           String displayPath, long fileSize, boolean isDir, int childCount, long addedDate) {
        this.sourcePath = sourcePath;
        this.filePath = filePath;
        this.isDir = isDir;
        this.childCount = childCount;
        this.fileSize = fileSize;
        this.thumbPath = thumbPath;
        this.headerPath = headerPath;
        this.displayPath = displayPath;
        this.addedDate = addedDate;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDirectory() {
        return isDir;
    }

    public int getChildCount() {
        return childCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getHeaderPath() {
        return headerPath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    public long getAddedDate() {
        return addedDate;
    }
}
