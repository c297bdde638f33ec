/*
 * Maps FileGroup to the FILE_GROUP table for greenDAO, keyed by a Long in the _id column.
 * createTable and dropTable issue the DDL; bindValues writes an entity into an insert or update
 * statement by 1-based parameter index, while readKey and both readEntity overloads read columns
 * by offset plus ordinal, and updateKeyAfterInsert writes the new row id back. Four orderings have
 * to agree: the column order in createTable, the ordinals in Properties, the bind indexes (ordinal
 * plus one) and the constructor arguments of FileGroup. Properties also supplies the column names
 * FileGroup uses for its own cursor mapping.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * 文件分组表的dao
 * 数据表的名字为：FILE_GROUP
 * 字段名分别对应Properties的每一个实体属性
 */
public class FileGroupDao extends AbstractDao<FileGroup, Long> {

    /**
     * The DDL below repeats this name in quoted form instead of using the constant, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "FILE_GROUP";

    /**
     * Builds the DAO without a session.
     */
    public FileGroupDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes itself so the DAO belongs to that session.
     */
    public FileGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 用于指定生成的表的每一个字段和表的字段和类型
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a row
        // inserted with a NULL _id is given a new id automatically.
        db.execSQL("CREATE TABLE " + constraint + "'FILE_GROUP' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'GROUP_NAME' TEXT," +
                "'GROUP_CREATE_TIME' INTEGER," +
                "'GROUP_START_TIME' INTEGER," +
                "'GROUP_END_TIME' INTEGER," +
                "'GROUP_PATH' TEXT," +
                "'GROUP_FILE_TYPE' INTEGER," +
                "'GROUP_SUMMARY' TEXT," +
                "'DIR_ID' INTEGER," +
                "'APP_NAME' TEXT," +
                "'PACKAGE_NAME' TEXT," +
                "'GROUP_TAG1' TEXT," +
                "'GROUP_TAG2' TEXT," +
                "'GROUP_TAG3' TEXT," +
                "'APP_ICON' TEXT," +
                "'APP_ID' INTEGER," +
                "'SUMMARY_TIME' INTEGER" +
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_GROUP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileGroup entity) {
        // The statement may be reused for several entities and null fields are skipped below, so
        // clearing first makes each skipped parameter NULL instead of a value left from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; leaving it unbound for a null id inserts NULL there, so SQLite
            // assigns the key, which updateKeyAfterInsert then stores back.
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        Long groupCreateTime = entity.getGroupCreateTime();
        if (groupCreateTime != null) {
            stmt.bindLong(3, groupCreateTime);
        }
        Long groupStartTime = entity.getGroupStartTime();
        if (groupStartTime != null) {
            stmt.bindLong(4, groupStartTime);
        }
        Long groupEndTime = entity.getGroupEndTime();
        if (groupEndTime != null) {
            stmt.bindLong(5, groupEndTime);
        }
        String groupPath = entity.getGroupPath();
        if (groupPath != null) {
            stmt.bindString(6, groupPath);
        }

        Integer groupFileType = entity.getGroupFileType();
        if (groupFileType != null) {
            // The Integer is widened to long for binding; the column is INTEGER either way.
            stmt.bindLong(7, groupFileType);
        }
        String groupSummary = entity.getGroupSummary();
        if (groupSummary != null) {
            stmt.bindString(8, groupSummary);
        }
        Long dirId = entity.getDirId();
        if (dirId != null) {
            stmt.bindLong(9, dirId);
        }
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(10, appName);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(11, packageName);
        }
        String groupTag1 = entity.getGroupTag1();
        if (groupTag1 != null) {
            stmt.bindString(12, groupTag1);
        }
        String groupTag2 = entity.getGroupTag2();
        if (groupTag2 != null) {
            stmt.bindString(13, groupTag2);
        }
        String groupTag3 = entity.getGroupTag3();
        if (groupTag3 != null) {
            stmt.bindString(14, groupTag3);
        }
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(15, appIcon);
        }
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(16, appId);
        }
        Long summaryTime = entity.getSummaryTime();
        if (summaryTime != null) {
            // Index 17 binds the last column, SUMMARY_TIME, ordinal 16.
            stmt.bindLong(17, summaryTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 0 the key is
        // column 0; a NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileGroup readEntity(Cursor cursor, int offset) {
        // Column offset+k feeds constructor argument k, matching Properties ordinal k; for example
        // with offset 0 GROUP_NAME is read from column 1, and with offset 17 from column 18. Each
        // isNull check keeps a NULL column as a null field.
        FileGroup entity = new FileGroup(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16)
                                     );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileGroup entity, int offset) {
        // Overwrites every field of an existing instance, id included, using the same offset rules
        // as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGroupStartTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGroupEndTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGroupPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));

        entity.setGroupFileType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));

        entity.setGroupSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDirId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAppName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPackageName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupTag1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupTag2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupTag3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppIcon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAppId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));

        entity.setSummaryTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(FileGroup entity, long rowId) {
        // Example: inserting a FileGroup whose id is null yields rowId 5 from SQLite; the entity's
        // id becomes 5 and 5 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileGroup entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity type.
        return true;
    }

    /**
     * 存储实体类中的所有字段的类
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Id is the only one flagged as key, and its column is _id.
         */
        public final static Property Id =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName =
                new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupCreateTime =
                new Property(2, Long.class, "groupCreateTime", false, "GROUP_CREATE_TIME");
        public final static Property GroupStartTime =
                new Property(3, Long.class, "groupStartTime", false, "GROUP_START_TIME");
        public final static Property GroupEndTime =
                new Property(4, Long.class, "groupEndTime", false, "GROUP_END_TIME");
        public final static Property GroupPath =
                new Property(5, String.class, "groupPath", false, "GROUP_PATH");

        /**
         * The Integer type here matches the getInt read and the Integer field in FileGroup.
         */
        public final static Property GroupFileType =
                new Property(6, Integer.class, "groupFileType", false, "GROUP_FILE_TYPE");

        public final static Property GroupSummary =
                new Property(7, String.class, "groupSummary", false, "GROUP_SUMMARY");
        public final static Property DirId =
                new Property(8, Long.class, "dirId", false, "DIR_ID");
        public final static Property AppName =
                new Property(9, String.class, "appName", false, "APP_NAME");
        public final static Property PackageName =
                new Property(10, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property GroupTag1 =
                new Property(11, String.class, "groupTag1", false, "GROUP_TAG1");
        public final static Property GroupTag2 =
                new Property(12, String.class, "groupTag2", false, "GROUP_TAG2");
        public final static Property GroupTag3 =
                new Property(13, String.class, "groupTag3", false, "GROUP_TAG3");
        public final static Property AppIcon =
                new Property(14, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppId =
                new Property(15, Long.class, "appId", false, "APP_ID");
        /**
         * Ordinal 16 is the last one; a new property would take 17 and need a matching column,
         * bind index 18 and constructor argument.
         */
        public final static Property SummaryTime =
                new Property(16, Long.class, "summaryTime", false, "SUMMARY_TIME");

    }//end inner class

}
