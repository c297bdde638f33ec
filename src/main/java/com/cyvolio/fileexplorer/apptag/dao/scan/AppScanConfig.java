package com.cyvolio.fileexplorer.apptag.dao.scan;

/**
 * Plain holder for one scan-config row. Every field is a boxed type, so any of them may be null.
 */
public class AppScanConfig {

    private Long dirId;
    private Long appId;
    private String dirName;
    private Integer dirType;
    private String subDirName;
    private String subDirFlag;
    private String directName;
    private String appDirTag;
    private String state;
    private String appDirPath;
    private Boolean notification;

    public AppScanConfig() {
    }

    /**
     * Sets only dirId; every other field stays null.
     */
    public AppScanConfig(Long dirId) {
        this.dirId = dirId;
    }

    /**
     * Arguments are positional and seven of them are Strings, so swapping two of them still
     * compiles but stores the values in the wrong fields.
     */
    public AppScanConfig(Long dirId, Long appId, String dirName, Integer dirType, String subDirName, String subDirFlag, String directName, String appDirTag, String state, String appDirPath, Boolean notification) {
        this.dirId = dirId;
        this.appId = appId;
        this.dirName = dirName;
        this.dirType = dirType;
        this.subDirName = subDirName;
        this.subDirFlag = subDirFlag;
        this.directName = directName;
        this.appDirTag = appDirTag;
        this.state = state;
        this.appDirPath = appDirPath;
        this.notification = notification;
    }

    public Long getDirId() {
        return dirId;
    }

    public void setDirId(Long dirId) {
        this.dirId = dirId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public Integer getDirType() {
        return dirType;
    }

    public void setDirType(Integer dirType) {
        this.dirType = dirType;
    }

    public String getSubDirName() {
        return subDirName;
    }

    public void setSubDirName(String subDirName) {
        this.subDirName = subDirName;
    }

    public String getSubDirFlag() {
        return subDirFlag;
    }

    public void setSubDirFlag(String subDirFlag) {
        this.subDirFlag = subDirFlag;
    }

    public String getDirectName() {
        return directName;
    }

    public void setDirectName(String directName) {
        this.directName = directName;
    }

    public String getAppDirTag() {
        return appDirTag;
    }

    public void setAppDirTag(String appDirTag) {
        this.appDirTag = appDirTag;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAppDirPath() {
        return appDirPath;
    }

    public void setAppDirPath(String appDirPath) {
        this.appDirPath = appDirPath;
    }

    public Boolean getNotification() {
        return notification;
    }

    public void setNotification(Boolean notification) {
        this.notification = notification;
    }

}
