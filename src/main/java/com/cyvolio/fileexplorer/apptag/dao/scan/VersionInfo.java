/*
 * Holds a single nullable Long, maxOpver, as the entity that VersionInfoDao reads and writes.
 */
package com.cyvolio.fileexplorer.apptag.dao.scan;

public class VersionInfo {

    private Long maxOpver;

    public VersionInfo() {
    }

    public VersionInfo(Long maxOpver) {
        this.maxOpver = maxOpver;
    }

    public Long getMaxOpver() {
        return maxOpver;
    }

    public void setMaxOpver(Long maxOpver) {
        this.maxOpver = maxOpver;
    }

}
