/*
 * Serializable entity pairing a tag name with a file count; ContentTagDao stores it in CONTENT_TAG
 * with the name as the primary key.
 */
package com.cyvolio.fileexplorer.apptag.dao;

import java.io.Serializable;

public class ContentTag implements Serializable {

    /**
     * The key column; a persisted tag must have a unique, non-null name.
     */
    private String tagName;
    private int fileCount;

    public ContentTag() {

    }

    public ContentTag(String tagName) {
        this.tagName = tagName;
    }

    public ContentTag(String tagName, int fileCount) {
        this.tagName = tagName;
        this.fileCount = fileCount;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
