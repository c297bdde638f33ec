package com.cyvolio.fileexplorer.model;

/**
 * A file to open or fetch: its path (or URL) and a second value, the extension for files the
 * opener shows, the sticker's name for stickers.
 */
public class DownloadInfo {
    private final String path;
    private final String name;

    public DownloadInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return name;
    }
}
