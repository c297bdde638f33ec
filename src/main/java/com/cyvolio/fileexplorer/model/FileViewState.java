package com.cyvolio.fileexplorer.model;

/**
 * A folder the browser showed, with the first visible row and its pixel offset.
 */
public class FileViewState {
    public String path;
    public int position;
    public int offset;

    public FileViewState(String path, int position, int offset) {
        this.path = path;
        this.position = position;
        this.offset = offset;
    }
}
