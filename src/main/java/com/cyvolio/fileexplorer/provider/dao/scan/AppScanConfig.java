/*
 * Holds one scan-config row and moves it between a database Cursor and ContentValues, with column
 * names taken from AppScanConfigDao.Properties. initFromCursor pulls each column through read,
 * which picks a Cursor getter from the property's declared type. convertToContents writes the same
 * twelve columns back under the same names. Fields are filled by the constructors, the setters or
 * a cursor read.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfigDao.Properties;

import de.greenrobot.dao.Property;

import java.io.Serializable;

/**
 * Plain holder for one scan-config row. Every field is a boxed type, so any of them may be null.
 * userModified marks a notification switch the user has set.
 */
public class AppScanConfig extends CursorEntity implements Serializable {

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
    /**
     * Neither constructor sets this field, so it stays null until setUserModified or
     * initFromCursor fills it.
     */
    private Boolean userModified;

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
        // userModified is not a parameter, so an object built here carries a null userModified
        // into convertToContents.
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

    public Boolean getUserModified() {
        return userModified;
    }

    public void setUserModified(Boolean userModified) {
        this.userModified = userModified;
    }

    @Override
    public void initFromCursor(Cursor c) {
        // Reads whatever row the cursor is positioned on, so the caller must move it to a row
        // first. Each cast depends on the property's declared type: a property whose type is not
        // exactly Integer.class falls through read to getLong, returns a Long, and the Integer
        // cast then throws ClassCastException.
        setDirId((Long) read(c, Properties.DirId));
        setAppId((Long) read(c, Properties.AppId));
        setDirName((String) read(c, Properties.DirName));
        setDirType((Integer) read(c, Properties.DirType));
        setSubDirName((String) read(c, Properties.SubDirName));
        setSubDirFlag((String) read(c, Properties.SubDirFlag));
        setDirectName((String) read(c, Properties.DirectName));
        setAppDirTag((String) read(c, Properties.AppDirTag));
        setState((String) read(c, Properties.State));
        setAppDirPath((String) read(c, Properties.AppDirPath));
        setNotification((Boolean) read(c, Properties.Notification));
        setUserModified((Boolean) read(c, Properties.UserModified));
    }

    /** The column of the property, read by the property's type; null where it is null. */
    private static Object read(Cursor c, Property property) {
        // The column is found by name on every call, so the order of columns in the cursor's
        // projection does not matter.
        int index = c.getColumnIndex(property.columnName);
        // This check has to come before the typed getters. On a SQL NULL, getInt returns 0, so
        // without it a null notification would read as false and a null dirType as 0.
        if (c.isNull(index)) {
            return null;
        }
        // Types are compared by identity with the boxed classes. A primitive class such as
        // int.class does not match and falls through to getLong.
        if (property.type == String.class) {
            return c.getString(index);
        }
        if (property.type == Integer.class) {
            return c.getInt(index);
        }
        if (property.type == Boolean.class) {
            // Booleans are held as integers. 0 reads as false, and any other value, such as 1 or
            // 5, reads as true.
            return c.getInt(index) != 0;
        }
        // This is the fallback for every type not matched above, Long included, and the result is
        // boxed as a Long.
        return c.getLong(index);
    }

    @Override
    public ContentValues convertToContents() {
        // ContentValues.put keeps a null value as an explicit entry. Null fields are therefore
        // written as NULL rather than left out, which clears the stored column on update.
        ContentValues values = new ContentValues();
        values.put(Properties.DirId.columnName, getDirId());
        values.put(Properties.AppId.columnName, getAppId());
        values.put(Properties.DirName.columnName, getDirName());
        values.put(Properties.DirType.columnName, getDirType());
        values.put(Properties.SubDirName.columnName, getSubDirName());
        values.put(Properties.SubDirFlag.columnName, getSubDirFlag());
        values.put(Properties.DirectName.columnName, getDirectName());
        values.put(Properties.AppDirTag.columnName, getAppDirTag());
        values.put(Properties.State.columnName, getState());
        values.put(Properties.AppDirPath.columnName, getAppDirPath());
        // The Boolean goes in as is, and SQLite stores it as 1 or 0. The nonzero test in read
        // turns that back into the same value.
        values.put(Properties.Notification.columnName, getNotification());
        values.put(Properties.UserModified.columnName, getUserModified());
        return values;
    }
}
