/*
 * Keeps a record of encrypted files in the private folder in one SQLite table keyed by file_path,
 * the path of the encrypted file on disk. initDatabase must run before anything else, since
 * queries and updates use the static database it sets. Lookups turn rows into PrivateFileInfo
 * objects, and for paths with no row they build them from the file on disk using SafeBoxUtils and
 * FileEncryptor naming. Every query, insert and delete holds the PrivateFileDb class monitor,
 * through synchronized static methods or explicit blocks. encryptFolder combines these to
 * re-encrypt a folder's files from an old key to a new one.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.security.KeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateFileDb {
    private static final String DB_NAME = "private.db";
    private static final int DB_VERSION = 1;
    private static final String COL_SOURCE_PATH = "source_path";
    private static final String COL_FILE_PATH = "file_path";
    private static final String COL_DISPLAY_PATH = "display_path";
    private static final String COL_THUMB_PATH = "thumb_path";
    private static final String COL_HEADER_PATH = "header_path";
    private static final String COL_FILE_SIZE = "file_size";
    private static final String COL_ADDED_DATE = "added_date";
    private static final String COL_EXT_1 = "ext_1";
    private static final String COL_EXT_2 = "ext_2";
    private static final String TABLE_NAME = "private_folder";
    private static final String TAG = PrivateFileDb.class.getSimpleName();
    /**
     * Null until initDatabase runs; shared by all callers and never closed by this class.
     */
    private static SQLiteDatabase database;

    /**
     * Each call opens a new helper and replaces the shared handle; when the database file is new,
     * PrivateDbHelper.onCreate creates the table.
     */
    public static synchronized void initDatabase(Context context) {
        Log.d(TAG, "DB initialized");
        PrivateDbHelper dbHelper = new PrivateDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Stores one row and uses the current time as the added date, ignoring the info's own added
     * date and directory flag; the ext columns are not set.
     */
    public static void insertFile(PrivateFileInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put(COL_SOURCE_PATH, fileInfo.getSourcePath());
        values.put(COL_FILE_PATH, fileInfo.getFilePath());
        values.put(COL_DISPLAY_PATH, fileInfo.getDisplayPath());
        values.put(COL_THUMB_PATH, fileInfo.getThumbPath());
        values.put(COL_HEADER_PATH, fileInfo.getHeaderPath());
        values.put(COL_FILE_SIZE, fileInfo.getFileSize());
        values.put(COL_ADDED_DATE, System.currentTimeMillis());

        synchronized (PrivateFileDb.class) {
            // SQLiteDatabase.insert returns -1 on failure, such as a duplicate file_path, instead
            // of throwing, so the outcome is only logged.
            long result = database.insert(TABLE_NAME, null, values);
            String msg = fileInfo.getSourcePath() + (result == -1 ? " inserting error!" : " is inserted into database");
            Log.d(TAG, msg);
        }
    }

    /**
     * Insert multiple file data
     *
     * @param fileInfos files
     */
    public static synchronized void insertFiles(List<PrivateFileInfo> fileInfos) {
        // An empty list does nothing; otherwise one compiled statement is rebound for each file
        // inside a single transaction, which is much faster than a transaction per insert.
        if (!fileInfos.isEmpty()) {
            String sql = "insert into " + TABLE_NAME + "(source_path, file_path, display_path, thumb_path, header_path, file_size, added_date) values(?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = database.compileStatement(sql);
            database.beginTransaction();
            for (PrivateFileInfo fileInfo : fileInfos) {
                // Directories are skipped, since only files get rows. bindString rejects null, so
                // every path of a non-directory entry must be non-null.
                if (!fileInfo.isDirectory()) {//not directory
                    statement.bindString(1, fileInfo.getSourcePath());//source path
                    statement.bindString(2, fileInfo.getFilePath());//file path
                    statement.bindString(3, fileInfo.getDisplayPath());//display path
                    statement.bindString(4, fileInfo.getThumbPath());//thumb path
                    statement.bindString(5, fileInfo.getHeaderPath());//header path
                    statement.bindLong(6, fileInfo.getFileSize());//file size
                    // A zero added date means none was recorded, so the insert time is used
                    // instead.
                    if (fileInfo.getAddedDate() == 0) {
                        statement.bindLong(7, System.currentTimeMillis());// add date
                    } else {
                        statement.bindLong(7, fileInfo.getAddedDate());// add date
                    }
                    try {
                        statement.executeInsert();
                    } catch (SQLiteConstraintException e) {
                        Log.e(TAG, fileInfo.getDisplayPath() + " database already contains " + fileInfo.getDisplayPath());
                    }
                }
            }
            // Marking success before endTransaction commits every row that did insert.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Build file info for the given files
     *
     * @param fileList file list
     * @return return file data set
     */
    public static ArrayList<PrivateFileInfo> buildFileInfos(List<File> fileList) {
        // Returns the rows found by file_path. When fewer rows than files come back, it adds
        // entries built from disk for the files that have no row. In that case the files that
        // matched are removed from fileList itself, so callers must pass a list that supports
        // remove.
        ArrayList<PrivateFileInfo> privateFileInfos = new ArrayList<>();
        if (fileList != null && !fileList.isEmpty()) {
            StringBuilder whereValues = new StringBuilder("(");
            int sqlCount = 0;
            for (File file : fileList) {
                // A length of 1 means only "(" is present, so no comma goes before the first
                // value.
                if (whereValues.length() != 1) {
                    whereValues.append(",");
                }
                ++sqlCount;
                // Single quotes are doubled so that each path stays one SQL string literal, e.g.
                // /a/it's becomes '/a/it''s'.
                String filePath = file.getAbsolutePath().replace("'", "''");
                whereValues.append("'").append(filePath).append("'");
                // The count passes 200 on the 201st path, so each flushed IN list holds 201
                // values; with 450 files the queries carry 201, 201 and 48 paths.
                if (sqlCount > 200) {//query in batches
                    sqlCount = 0;
                    whereValues.append(")");
                    privateFileInfos.addAll(queryFileInfos(whereValues.toString()));
                    whereValues = new StringBuilder("(");
                }
            }
            // When the loop ended right after a flush this yields "()", which queryFileInfos
            // ignores because it is shorter than 3 characters.
            whereValues.append(")");
            privateFileInfos.addAll(queryFileInfos(whereValues.toString()));
            // Equal sizes are taken to mean every file had a row, so no disk fallback runs.
            if (fileList.size() != privateFileInfos.size()) {//some files are not in database
                for (PrivateFileInfo fileInfo : privateFileInfos) {
                    // File.equals compares path strings, so removal works when the listed File was
                    // made from the same absolute path that is stored in the row.
                    File file = new File(fileInfo.getFilePath());
                    if (fileList.contains(file)) {
                        fileList.remove(file);
                    }
                }
                for (File file : fileList) {
                    PrivateFileInfo fileInfo;
                    if (file.isDirectory()) {
                        // Directories report their count of children accepted by
                        // ENCRYPTED_FILE_FILTER and use their own path as their display path.
                        int count = file.list(FileEncryptor.ENCRYPTED_FILE_FILTER).length;
                        fileInfo = new PrivateFileInfo("", file.getAbsolutePath(), "", "", file.getAbsolutePath(), 0, true, count, file.lastModified());
                    } else {
                        String thumbPath = SafeBoxUtils.getThumbPath(file.getAbsolutePath());
                        String headerPath = SafeBoxUtils.getHeaderBackupPath(file.getAbsolutePath());
                        long date = file.lastModified();
                        long size = file.length();
                        // The display path keeps the parent folder and replaces the name with
                        // FileEncryptor.getOriginalFileName of the encrypted name.
                        String displayPath = FileUtils.joinPath(file.getParent(), FileEncryptor.getOriginalFileName(file.getName()));
                        fileInfo = new PrivateFileInfo("", file.getAbsolutePath(), thumbPath, headerPath, displayPath, size, false, 0, date);
                    }
                    privateFileInfos.add(fileInfo);
                }
            }
        }
        return privateFileInfos;
    }

    /**
     * Build file info for the given files
     *
     * @param fileArr file array
     * @return return file data set
     */
    public static ArrayList<PrivateFileInfo> buildFileInfosFromArray(File[] fileArr) {
        // Arrays.asList is fixed-size and would throw on the remove calls in buildFileInfos, so it
        // is copied into an ArrayList first.
        List<File> fileList = new ArrayList<>(Arrays.asList(fileArr));
        return buildFileInfos(fileList);
    }

    /**
     * Query file data by where clause
     *
     * @param whereValues where clause values
     * @return file list
     */
    private static ArrayList<PrivateFileInfo> queryFileInfos(String whereValues) {
        // Every returned entry is marked as a file with zero children, whatever its path.
        ArrayList<PrivateFileInfo> fileInfos = new ArrayList<>();
        // Lists shorter than 3 characters are skipped, which covers the "()" left by a batch with
        // no paths.
        if (!TextUtils.isEmpty(whereValues) && whereValues.length() >= 3) {
            String whereClause = COL_FILE_PATH + " IN " + whereValues;
            synchronized (PrivateFileDb.class) {
                Cursor cursor = database.query(TABLE_NAME, null, whereClause, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String sourcePath = cursor.getString(cursor.getColumnIndex(COL_SOURCE_PATH));
                        String filePath = cursor.getString(cursor.getColumnIndex(COL_FILE_PATH));
                        String thumbPath = cursor.getString(cursor.getColumnIndex(COL_THUMB_PATH));
                        String displayPath = cursor.getString(cursor.getColumnIndex(COL_DISPLAY_PATH));
                        // Empty or null thumb and header columns are filled with the names
                        // SafeBoxUtils derives from file_path, so callers get a derived path
                        // instead of nothing.
                        if (TextUtils.isEmpty(thumbPath)) {
                            thumbPath = SafeBoxUtils.getThumbPath(filePath);
                        }
                        String headerPath = cursor.getString(cursor.getColumnIndex(COL_HEADER_PATH));
                        if (TextUtils.isEmpty(headerPath)) {
                            headerPath = SafeBoxUtils.getHeaderBackupPath(filePath);
                        }
                        long fileSize = cursor.getLong(cursor.getColumnIndex(COL_FILE_SIZE));
                        long addedDate = cursor.getLong(cursor.getColumnIndex(COL_ADDED_DATE));
                        fileInfos.add(new PrivateFileInfo(sourcePath, filePath, thumbPath, headerPath, displayPath, fileSize, false, 0, addedDate));
                    }
                    cursor.close();
                }
            }
        }
        return fileInfos;
    }

    /**
     * Query a file by file path
     *
     * @param filePath file path
     * @return A file
     */
    public static PrivateFileInfo getFileInfo(String filePath) {
        // Looks up one row by exact file_path, bound as a parameter so quotes need no escaping.
        // With no row it falls back to the file on disk, and it returns null when that file does
        // not exist either.
        PrivateFileInfo fileInfo = null;
        String whereClause = COL_FILE_PATH + " =?";
        final String[] parameter = {filePath};

        Cursor cursor;
        synchronized (PrivateFileDb.class) {
            cursor = database.query(TABLE_NAME, null, whereClause, parameter, null, null, null);
        }

        // Only the first matching row is read; file_path is the primary key, so there is at most
        // one.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            String sourcePath = cursor.getString(cursor.getColumnIndex(COL_SOURCE_PATH));
            String thumbPath = cursor.getString(cursor.getColumnIndex(COL_THUMB_PATH));
            String displayPath = cursor.getString(cursor.getColumnIndex(COL_DISPLAY_PATH));
            if (TextUtils.isEmpty(thumbPath)) {
                thumbPath = SafeBoxUtils.getThumbPath(filePath);
            }
            String headerPath = cursor.getString(cursor.getColumnIndex(COL_HEADER_PATH));
            if (TextUtils.isEmpty(headerPath)) {
                headerPath = SafeBoxUtils.getHeaderBackupPath(filePath);
            }
            long fileSize = cursor.getLong(cursor.getColumnIndex(COL_FILE_SIZE));
            long addedDate = cursor.getLong(cursor.getColumnIndex(COL_ADDED_DATE));
            fileInfo = new PrivateFileInfo(sourcePath, filePath, thumbPath, headerPath, displayPath, fileSize, false, 0, addedDate);
        } else {//not matched in database
            File privateFile = new File(filePath);
            if (privateFile.exists()) {
                if (privateFile.isDirectory()) {
                    // Directory fallbacks get a child count from ENCRYPTED_FILE_FILTER and an
                    // empty thumb and header path.
                    int count = privateFile.list(FileEncryptor.ENCRYPTED_FILE_FILTER).length;
                    fileInfo = new PrivateFileInfo("", privateFile.getAbsolutePath(), "", "", privateFile.getAbsolutePath(), 0, true, count, privateFile.lastModified());
                } else {
                    String thumbPath = SafeBoxUtils.getThumbPath(privateFile.getAbsolutePath());
                    String headerPath = SafeBoxUtils.getHeaderBackupPath(privateFile.getAbsolutePath());
                    String displayPath = FileUtils.joinPath(privateFile.getParent(), FileEncryptor.getOriginalFileName(privateFile.getName()));
                    fileInfo = new PrivateFileInfo("", privateFile.getAbsolutePath(), thumbPath, headerPath, displayPath, privateFile.length(), false, 0, privateFile.lastModified());
                }
            }
        }
        // The cursor is closed on both branches before returning.
        cursor.close();
        return fileInfo;
    }

    /**
     * Works like getFileInfo but matches on display_path, which has no unique constraint, so the
     * first returned row wins. Without a row the argument is treated as a path on disk, and a
     * plain file is reported only when its header backup exists; otherwise null is returned.
     */
    public static PrivateFileInfo getFileInfoByDisplayPath(String displayPath1) {
        PrivateFileInfo fileInfo = null;
        String whereClause = COL_DISPLAY_PATH + " =?";
        final String[] parameter = {displayPath1};

        Cursor cursor;
        synchronized (PrivateFileDb.class) {
            cursor = database.query(TABLE_NAME, null, whereClause, parameter, null, null, null);
        }
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            String sourcePath = cursor.getString(cursor.getColumnIndex(COL_SOURCE_PATH));
            String thumbPath = cursor.getString(cursor.getColumnIndex(COL_THUMB_PATH));
            String filePath = cursor.getString(cursor.getColumnIndex(COL_FILE_PATH));
            if (TextUtils.isEmpty(thumbPath)) {
                // Fallback names here are derived from file_path, as in getFileInfo.
                thumbPath = SafeBoxUtils.getThumbPath(filePath);
            }
            String headerPath = cursor.getString(cursor.getColumnIndex(COL_HEADER_PATH));
            if (TextUtils.isEmpty(headerPath)) {
                headerPath = SafeBoxUtils.getHeaderBackupPath(filePath);
            }
            long fileSize = cursor.getLong(cursor.getColumnIndex(COL_FILE_SIZE));
            long addedDate = cursor.getLong(cursor.getColumnIndex(COL_ADDED_DATE));
            // The caller's display path is kept as given rather than read back from the row, which
            // holds the same value by the query.
            fileInfo = new PrivateFileInfo(sourcePath, filePath, thumbPath, headerPath, displayPath1, fileSize, false, 0, addedDate);
        } else {//not matched in database
            File privateFile = new File(displayPath1);
            if (privateFile.exists()) {
                if (privateFile.isDirectory()) {
                    int count = privateFile.list(FileEncryptor.ENCRYPTED_FILE_FILTER).length;
                    fileInfo = new PrivateFileInfo("", privateFile.getAbsolutePath(), "", "", privateFile.getAbsolutePath(), 0, true, count, privateFile.lastModified());
                } else {
                    String thumbPath = SafeBoxUtils.getThumbPath(privateFile.getAbsolutePath());
                    String headerPath = SafeBoxUtils.getHeaderBackupPath(privateFile.getAbsolutePath());
                    // Without the header backup next to it the file is not reported, and the
                    // cursor is closed before this early return.
                    if (!new File(headerPath).exists()) {
                        cursor.close();
                        return fileInfo;
                    }
                    String displayPath = FileUtils.joinPath(privateFile.getParent(), FileEncryptor.getOriginalFileName(privateFile.getName()));
                    fileInfo = new PrivateFileInfo("", privateFile.getAbsolutePath(), thumbPath, headerPath, displayPath, privateFile.length(), false, 0, privateFile.lastModified());
                }
            }
        }
        cursor.close();
        return fileInfo;
    }

    /**
     * Delete files from database
     *
     * @param deleteFiles file list
     */
    public static void deleteFiles(List<PrivateFileInfo> deleteFiles) {
        // Removes rows for the given entries in batches and calls EncryptedFileUtils to delete
        // each entry's header backup and thumbnail. Every entry's own file_path goes into an IN
        // list, and each directory also adds a LIKE clause that matches every row beneath it. Both
        // lists flush when their count passes 200, and they are flushed once more at the end.
        StringBuilder whereValues = new StringBuilder("(");
        StringBuilder whereLike = new StringBuilder("(");
        int sqlCount = 0, deleteCount = 0;
        for (PrivateFileInfo file : deleteFiles) {
            if (file.isDirectory()) {//delete directory
                // Directory clauses are joined with or, so one DELETE removes the rows under any
                // directory in the batch.
                if (whereLike.length() != 1) {
                    whereLike.append(" or ");
                }
                ++deleteCount;
                String filePath = file.getFilePath().replace("'", "''");
                // The trailing "/" stops "/a/b" from also matching "/a/bc/x". For example, "/a/b"
                // becomes file_path like '/a/b/%' escape '\', with \, % and _ in the path escaped.
                if (!filePath.endsWith("/")) {//end with character "/"
                    filePath += "/";
                }
                whereLike.append(COL_FILE_PATH).append(" like ").append("'").append(filePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")).append("%' escape '\\'");
                // delete in batches
                if (deleteCount > 200) {
                    whereLike.append(")");
                    deleteWhereClause(whereLike.toString());
                    whereLike = new StringBuilder("(");
                    deleteCount = 0;
                }
            }
            if (whereValues.length() != 1) {
                whereValues.append(",");
            }
            ++sqlCount;
            String filePath = file.getFilePath().replace("'", "''");
            whereValues.append("'").append(filePath).append("'");
            // delete in batches
            if (sqlCount > 200) {
                whereValues.append(")");
                deleteFileInClause(whereValues.toString());
                whereValues = new StringBuilder("(");
                sqlCount = 0;
            }

            // Helper files are removed here for each entry, whether or not it had a database row.
            EncryptedFileUtils.deleteHeaderBackup(file);
            EncryptedFileUtils.deleteThumbnail(file);
        }
        whereValues.append(")");
        whereLike.append(")");

        // The final flushes may carry "()" when nothing is left, which the length check in each
        // helper skips.
        deleteFileInClause(whereValues.toString());
        deleteWhereClause(whereLike.toString());
    }

    private static void deleteFileInClause(String whereValues) {
        // Lists shorter than 3 characters, such as "()", are skipped so that no DELETE runs with
        // an empty IN list.
        if (!TextUtils.isEmpty(whereValues) && whereValues.length() >= 3) {
            String whereClause = COL_FILE_PATH + " IN " + whereValues;
            synchronized (PrivateFileDb.class) {
                database.delete(TABLE_NAME, whereClause, null);
            }
        }
    }

    private static void deleteWhereClause(String whereClause) {
        // The clause is used as built, so callers must escape quotes and LIKE characters
        // themselves, as deleteFiles does.
        if (!TextUtils.isEmpty(whereClause) && whereClause.length() >= 3) {
            synchronized (PrivateFileDb.class) {
                database.delete(TABLE_NAME, whereClause, null);
            }
        }
    }

    /**
     * Remove a file from database
     *
     * @param filePath file path
     */
    public static void deleteFile(String filePath) {
        // Removes the row for one exact file_path; helper files on disk are left in place.
        String whereClause = COL_FILE_PATH + " =?";
        final String[] parameter = {filePath};
        synchronized (PrivateFileDb.class) {
            database.delete(TABLE_NAME, whereClause, parameter);
        }
    }

    /**
     * True when at least one row has this exact display_path.
     */
    public static boolean existsByDisplayPath(String displayPath) {
        String whereClause = COL_DISPLAY_PATH + " =?";
        final String[] parameter = {displayPath};
        Cursor cursor;
        synchronized (PrivateFileDb.class) {
            cursor = database.query(TABLE_NAME, null, whereClause, parameter, null, null, null);
        }
        boolean notEmpty = cursor.getCount() > 0;
        cursor.close();
        return notEmpty;
    }

    /**
     * Restores the old files of a private folder and encrypts them
     * again with the new key
     *
     * @param mContext   context
     * @param folderPath private folder path
     * @return encrypted result
     */
    public static boolean encryptFolder(Activity mContext, String folderPath) {
        // Collects every plain file below the folder, skipping helper files, then re-encrypts in
        // two passes. First, each file not already re-encrypted is restored and decrypted with the
        // old key. Then each restored file is encrypted with the new key. The result is true only
        // when the count of new-key entries equals the count of files found; an empty folder
        // returns true without any work.
        List<File> folderFiles = listFilesRecursive(new File(folderPath));
        if (!folderFiles.isEmpty()) {
            // The old key is the device's ANDROID_ID; when it is empty no file is decrypted, so
            // only files whose names already end in _encrypted_new count as done.
            String oldKey = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String newKey = KeyUtils.getKey(FileExplorerApplication.getInstance());
            // A fresh copy is passed because buildFileInfos may remove entries from its list, and
            // folderFiles is still needed for the final count.
            List<PrivateFileInfo> fileInfos = buildFileInfos(new ArrayList<>(folderFiles));
            List<PrivateFileInfo> successInfos = new ArrayList<>();
            List<PrivateFileInfo> newInfos = new ArrayList<>();
            String targetDir;
            for (PrivateFileInfo originalFile : fileInfos) {
                // Names ending in _encrypted_new are treated as already under the new key and go
                // straight into the insert list.
                if (originalFile.getFilePath().endsWith("_encrypted_new")) {
                    newInfos.add(originalFile);
                } else if (!TextUtils.isEmpty(oldKey)) {
                    targetDir = FileUtils.getParentPath(originalFile.getFilePath());
                    StorageHelper helper = StorageHelper.getInstance(FileExplorerApplication.getInstance());
                    if (!helper.hasEnoughSpace(originalFile.getFilePath(), targetDir)) {
                        // Running out of space stops the whole first pass, and the files not yet
                        // reached stay as they were.
                        break;
                    }
                    //restore file
                    EncryptedFileUtils.restoreFile(originalFile);
                    List<?> failedFiles = FileEncryptor.decryptPath(mContext,
                            2, originalFile, oldKey, targetDir, null);
                    // Only files that decrypted with no failures go on to deletion and
                    // re-encryption.
                    if (failedFiles.size() == 0) {
                        successInfos.add(originalFile);//restored files
                    }
                }
            }
            //delete encrypted old file
            deleteFiles(successInfos);
            //encrypt files
            for (PrivateFileInfo restoredFile : successInfos) {
                // The restored file's path is read from its extra field, and its parent folder
                // becomes the target, so the new encrypted file lands beside it.
                targetDir = FileUtils.getParentPath(restoredFile.getExtra());
                StorageHelper helper = StorageHelper.getInstance(FileExplorerApplication.getInstance());
                if (!helper.hasEnoughSpace(restoredFile.getExtra(), targetDir)) {
                    break;
                }
                // encryptPath appends the new entries to newInfos, which already holds the
                // _encrypted_new files from the first pass.
                FileEncryptor.encryptPath(mContext, 2,
                        restoredFile.getExtra(), newKey, targetDir, newInfos);
            }
            //add new file info to database
            insertFiles(newInfos);
            // Success is judged by count alone: the new-key entries must number exactly the files
            // found at the start.
            return newInfos.size() == folderFiles.size();
        }
        return true;
    }

    /**
     * Depth-first walk that returns plain files only. Directories are descended into but not
     * returned, and a directory that cannot be listed yields nothing. The name rules match
     * InternalFileFilter.
     */
    private static List<File> listFilesRecursive(File dir) {
        List<File> files = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File filePath : list) {
                if (filePath.isDirectory()) {
                    files.addAll(listFilesRecursive(filePath));
                } else if (!filePath.getName().startsWith(".thumb_") && !filePath.getName().startsWith(".header_backup_")
                        && !filePath.getName().startsWith(".lock_") && !filePath.getName().equals(".nomedia")) {
                    files.add(filePath);
                }
            }
        }
        return files;
    }

    /**
     * Opens private.db at version 1; onCreate runs only when the database file is first created.
     */
    private static class PrivateDbHelper extends SQLiteOpenHelper {

        PrivateDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            final StringBuilder CREATE_TABLE = new StringBuilder();
            // file_path is the primary key, which makes duplicate inserts fail and single-path
            // lookups return at most one row.
            CREATE_TABLE.append("create table ")
                    .append(TABLE_NAME).append("(")
                    .append(COL_SOURCE_PATH).append(" text, ")
                    .append(COL_FILE_PATH).append(" text primary key,")
                    .append(COL_DISPLAY_PATH).append(" text,")
                    .append(COL_THUMB_PATH).append(" text,")
                    .append(COL_HEADER_PATH).append(" text,")
                    .append(COL_FILE_SIZE).append(" long,")
                    .append(COL_ADDED_DATE).append(" TIMESTAMP,")
                    .append(COL_EXT_1).append(" text,")//extra
                    .append(COL_EXT_2).append(" text")//extra
                    .append(");");
            sqLiteDatabase.execSQL(CREATE_TABLE.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
