/*
 * Maps FileItem objects to the FILE_ITEM SQLite table through greenDAO's AbstractDao, keyed by the
 * Long "_id" column. Properties lists the twenty columns, each with an ordinal that is its
 * position in the table. That same position is used everywhere: the column order in createTable,
 * the 1-based parameter index in bindValues (ordinal plus one), and the cursor offset in readKey
 * and both readEntity methods. Writes go through bindValues and reads through readEntity, and
 * after an insert updateKeyAfterInsert copies the new row id back into the entity. Adding or
 * moving a column therefore means changing all of these together, along with FileItem's
 * constructor and its name-based methods.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table FILE_ITEM.
*/
public class FileItemDao extends AbstractDao<FileItem, Long> {

    /**
     * Same name as the one written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "FILE_ITEM";

    /**
     * Properties of entity FileItem.<br/>
     * Used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is flagged as the primary key, and its column is "_id" rather than an
         * upper-case name. FileItem.initFromCursor and convertToContents also look up these column
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, Long.class, "fileId", false, "FILE_ID");
        public final static Property FileMd5 = new Property(2, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        /**
         * This is the column that createTable makes UNIQUE.
         */
        public final static Property FileAbsolutePath = new Property(4, String.class, "fileAbsolutePath", false, "FILE_ABSOLUTE_PATH");
        public final static Property ModifyTime = new Property(5, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property ParentDir = new Property(6, String.class, "parentDir", false, "PARENT_DIR");
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        public final static Property FileCategoryType = new Property(8, Integer.class, "fileCategoryType", false, "FILE_CATEGORY_TYPE");
        public final static Property FileSummary = new Property(9, String.class, "fileSummary", false, "FILE_SUMMARY");
        public final static Property OcrCoordinate = new Property(10, String.class, "ocrCoordinate", false, "OCR_COORDINATE");
        public final static Property OcrStatus = new Property(11, Integer.class, "ocrStatus", false, "OCR_STATUS");
        public final static Property GroupId = new Property(12, Long.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(13, String.class, "groupName", false, "GROUP_NAME");
        public final static Property AppName = new Property(14, String.class, "appName", false, "APP_NAME");
        public final static Property SubFileCategoryType = new Property(15, String.class, "subFileCategoryType", false, "SUB_FILE_CATEGORY_TYPE");
        public final static Property FileSize = new Property(16, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileTag1 = new Property(17, String.class, "fileTag1", false, "FILE_TAG1");
        public final static Property FileTag2 = new Property(18, String.class, "fileTag2", false, "FILE_TAG2");
        public final static Property FileTag3 = new Property(19, String.class, "fileTag3", false, "FILE_TAG3");
    }
    

    /**
     * Both constructors hand everything to AbstractDao; this one supplies no DaoSession.
     */
    public FileItemDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileItemDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes "CREATE TABLE IF NOT EXISTS 'FILE_ITEM'
        // (...)", so calling it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the key an alias of the SQLite rowid, so inserting NULL
        // there produces a fresh id, which is the rowId later passed to updateKeyAfterInsert.
        // FILE_ABSOLUTE_PATH is UNIQUE, so a second row with an existing path breaks that
        // constraint. No column is declared NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'FILE_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_ID' INTEGER," + // 1: fileId
                "'FILE_MD5' TEXT," + // 2: fileMd5
                "'FILE_NAME' TEXT," + // 3: fileName
                "'FILE_ABSOLUTE_PATH' TEXT UNIQUE," + // 4: fileAbsolutePath
                "'MODIFY_TIME' INTEGER," + // 5: modifyTime
                "'PARENT_DIR' TEXT," + // 6: parentDir
                "'CREATOR' TEXT," + // 7: creator
                "'FILE_CATEGORY_TYPE' INTEGER," + // 8: fileCategoryType
                "'FILE_SUMMARY' TEXT," + // 9: fileSummary
                "'OCR_COORDINATE' TEXT," + // 10: ocrCoordinate
                "'OCR_STATUS' INTEGER," + // 11: ocrStatus
                "'GROUP_ID' INTEGER," + // 12: groupId
                "'GROUP_NAME' TEXT," + // 13: groupName
                "'APP_NAME' TEXT," + // 14: appName
                "'SUB_FILE_CATEGORY_TYPE' TEXT," + // 15: subFileCategoryType
                "'FILE_SIZE' INTEGER," + // 16: fileSize
                "'FILE_TAG1' TEXT," + // 17: fileTag1
                "'FILE_TAG2' TEXT," + // 18: fileTag2
                "'FILE_TAG3' TEXT);"); // 19: fileTag3
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQLite error;
        // when it is true, the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileItem entity) {
        // The statement may be reused for many entities. Clearing first keeps a null field here
        // from carrying over the value bound for the previous entity.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, so each is the property ordinal plus one: Id at ordinal 0
        // binds to 1, and FileTag3 at 19 binds to 20. A null field is skipped and stays unbound,
        // which SQLite treats as NULL. For a null id, this lets SQLite assign the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(2, fileId);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(3, fileMd5);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
 
        String fileAbsolutePath = entity.getFileAbsolutePath();
        if (fileAbsolutePath != null) {
            stmt.bindString(5, fileAbsolutePath);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(6, modifyTime);
        }
 
        String parentDir = entity.getParentDir();
        if (parentDir != null) {
            stmt.bindString(7, parentDir);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }
 
        // Integer fields are bound with bindLong, which widens the int value; SQLite stores both
        // as INTEGER.
        Integer fileCategoryType = entity.getFileCategoryType();
        if (fileCategoryType != null) {
            stmt.bindLong(9, fileCategoryType);
        }
 
        String fileSummary = entity.getFileSummary();
        if (fileSummary != null) {
            stmt.bindString(10, fileSummary);
        }
 
        String ocrCoordinate = entity.getOcrCoordinate();
        if (ocrCoordinate != null) {
            stmt.bindString(11, ocrCoordinate);
        }
 
        Integer ocrStatus = entity.getOcrStatus();
        if (ocrStatus != null) {
            stmt.bindLong(12, ocrStatus);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(13, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(14, groupName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(15, appName);
        }
 
        String subFileCategoryType = entity.getSubFileCategoryType();
        if (subFileCategoryType != null) {
            stmt.bindString(16, subFileCategoryType);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(17, fileSize);
        }
 
        String fileTag1 = entity.getFileTag1();
        if (fileTag1 != null) {
            stmt.bindString(18, fileTag1);
        }
 
        String fileTag2 = entity.getFileTag2();
        if (fileTag2 != null) {
            stmt.bindString(19, fileTag2);
        }
 
        String fileTag3 = entity.getFileTag3();
        if (fileTag3 != null) {
            stmt.bindString(20, fileTag3);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's span, offset + 0. A NULL key gives null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileItem readEntity(Cursor cursor, int offset) {
        // Values are read at offset + ordinal and passed positionally to the 20-argument FileItem
        // constructor, whose parameter order must match. The offset lets this entity's columns
        // start partway along the row; for example, at offset 5 fileName is read from column 8.
        // Each isNull check keeps a SQL NULL as null instead of relying on what getLong or getInt
        // return for NULL.
        FileItem entity = new FileItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileMd5
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileAbsolutePath
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // modifyTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentDir
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creator
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // fileCategoryType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileSummary
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ocrCoordinate
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // ocrStatus
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // groupId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // appName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // subFileCategoryType
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // fileSize
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileTag1
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fileTag2
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // fileTag3
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileItem entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructing readEntity. Every field, including id, is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFileMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileAbsolutePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModifyTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setParentDir(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreator(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileCategoryType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFileSummary(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOcrCoordinate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOcrStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setGroupId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setGroupName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSubFileCategoryType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFileSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setFileTag1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFileTag2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFileTag3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileItem entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, which equals "_id" because that column
        // is INTEGER PRIMARY KEY. Writing it into the entity lets later updates and deletes find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileItem entity) {
        // Returns null both for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that FileItem instances may be changed, which matches
        // updateKeyAfterInsert writing the new key into them.
        return true;
    }
    
}
