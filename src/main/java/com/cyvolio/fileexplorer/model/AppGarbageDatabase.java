/*
 * Builds and upgrades the app's SQLite database of package-to-app data, cleanup folders and a
 * white list. On first creation it copies a bundled database from the assets into the databases
 * folder and creates its own tables. It then copies rows from that copy into them, loads the white
 * list from a comma-separated asset and deletes the copy. onUpgrade walks an older stored version
 * one step at a time up to version 5. The constructor is private, so getInstance is the only way
 * to get a helper, and it keeps a single shared instance.
 */
package com.cyvolio.fileexplorer.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AppGarbageDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AppGarbageInfoDatabase";

    private static AppGarbageDatabase instance;

    private static final String databaseName = "fileexplorer.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; each new number
     * needs a matching step there, or onUpgrade only logs an error.
     */
    private static final int databaseVersion = 5;
    private static final String whiteListTableName = "white_list";
    /**
     * Used both as the asset file name and as the name of its temporary copy in the databases
     * folder, which context.deleteDatabase removes after migration.
     */
    private static final String assetDbName = "app_garbase_database.db";

    /**
     * Kept from the first getInstance call; used to open assets and to locate and delete the asset
     * copy.
     */
    private Context context;

    /**
     * Synchronized so two threads cannot each create a helper; later calls return the first
     * instance and ignore their Context argument.
     */
    public static synchronized AppGarbageDatabase getInstance(Context context) {
        if (instance == null)
            instance = new AppGarbageDatabase(context);
        return instance;
    }

    private AppGarbageDatabase(Context context) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created, inside a
     * transaction. The asset copy must exist before migrateGarbageData opens it, so copying comes
     * first, and the white list is filled only after its table exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        copyAssetDatabase();

        // Create tables
        createAppTable(db);
        createPackageTables(db);
        createPackageDataTable(db);
        createTempFolderTable(db);
        createWhiteListTable(db);
        migrateGarbageData(db);
        importWhiteList(db);

        // Delete asset db
        context.deleteDatabase(assetDbName);
    }

    /**
     * Reads the white_list asset line by line. Each line's text before the first comma goes into
     * the path column, and the text after it, up to any next comma, goes into names. A line
     * without a comma throws an index error that the catch logs, ending the import there while
     * earlier rows stay. path is the primary key, so a repeated first field makes db.insert return
     * -1 and that line is skipped.
     */
    private void insertWhiteListRows(SQLiteDatabase db) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        // Open asset in read-only mode
        try {
            inputStream = context.getAssets().open(whiteListTableName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String readStr;
            while ((readStr = bufferedReader.readLine()) != null) {
                // Example: the line "a,b,c" gives path "a" and names "b"; "c" is dropped.
                String[] packageNameLan = readStr.split(",");
                String packageName = packageNameLan[0];
                String language = packageNameLan[1];

                ContentValues packageNameValues = new ContentValues();
                packageNameValues.put("path", packageName);
                packageNameValues.put("names", language);
                db.insert(TableNames.whiteListTable, null, packageNameValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams the bundled asset to the databases folder under the same name, overwriting any
     * earlier copy. Failures are only logged, so callers go on whether or not a complete copy was
     * written.
     */
    private void copyAssetDatabase() {
        // copy app_garbase_database.db to database folder
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(assetDbName);
            outputStream = new FileOutputStream(context.getDatabasePath(assetDbName).getAbsolutePath());

            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream; the > 0 test ends the loop there.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private void importWhiteList(SQLiteDatabase db) {
        insertWhiteListRows(db);
    }

    // Create database
    private void createAppTable(SQLiteDatabase db) {
        // Each create method drops its table first so it can rebuild from scratch; dropping a
        // table also drops its indexes.
        db.execSQL("DROP TABLE IF EXISTS " + TableNames.appTable);
        db.execSQL("CREATE TABLE " + TableNames.appTable + "("
                + "_id INTEGER PRIMARY KEY,"
                + "company TEXT,"
                + "icon BLOB"
                + ");");
    }

    private void createPackageTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TableNames.packageTable);
        // The UNIQUE name is what lets migrateGarbageData keep one row per package name.
        // delete_cache starts at 1 unless set.
        db.execSQL("CREATE TABLE " + TableNames.packageTable + "("
                + "_id INTEGER PRIMARY KEY,"
                + "app_id INTEGER NOT NULL DEFAULT 0,"
                + "delete_cache INTEGER NOT NULL DEFAULT 1,"
                + "name TEXT NOT NULL UNIQUE"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS package_name ON " + TableNames.packageTable + " ("
                + "name);");
    }

    private void createPackageDataTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TableNames.packageDataTable);
        // mime_type says what data1 to data5 hold: migrated 'package_path' rows carry the path in
        // data3, and 'package_name' rows carry the app name in data3 and the language in data4.
        // SQLite treats NULLs as distinct in UNIQUE, so rows with a NULL data column are never
        // rejected as duplicates.
        db.execSQL("CREATE TABLE " + TableNames.packageDataTable + "("
                + "_id INTEGER PRIMARY KEY,"
                + "package_id INTEGER NOT NULL,"
                + "mime_type TEXT NOT NULL,"
                + "data1 INTEGER NOT NULL DEFAULT 0,"
                + "data2 INTEGER NOT NULL DEFAULT 0,"
                + "data3 TEXT,"
                + "data4 TEXT,"
                + "data5 TEXT,"
                + "UNIQUE("
                + "package_id,"
                + "mime_type,"
                + "data1,"
                + "data2,"
                + "data3,"
                + "data4,"
                + "data5"
                + ")" + ");");

        db.execSQL("CREATE INDEX IF NOT EXISTS package_id ON " + TableNames.packageDataTable + " ("
                + "package_id);");
    }

    private void createTempFolderTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TableNames.tempFolderTable);
        // path is UNIQUE, so db.insert returns -1 for a repeated asset path and that row is
        // skipped.
        db.execSQL("CREATE TABLE " + TableNames.tempFolderTable + "("
                + "_id INTEGER PRIMARY KEY,"
                + "deleted INTEGER NOT NULL DEFAULT 0,"
                + "path TEXT NOT NULL UNIQUE,"
                + "type INTEGER NOT NULL"
                + ");");
    }

    private void createWhiteListTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TableNames.whiteListTable);
        db.execSQL("CREATE TABLE " + TableNames.whiteListTable + "("
                + "path TEXT PRIMARY KEY,"
                + "names TEXT"
                + ");");
    }

    /**
     * Copies three asset tables. App ids go into app; each package name goes into package, with a
     * package_path and a package_name row in package_data; temp_dir rows go into temp_folder. Only
     * SQLiteException is caught: it stops the remaining copy, rows already inserted stay, and the
     * finally closes the asset database.
     */
    private synchronized void migrateGarbageData(SQLiteDatabase db) {
        SQLiteDatabase assetDb = null;
        try {
            // Open the copied asset database
            assetDb = SQLiteDatabase.openDatabase(context.getDatabasePath(assetDbName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

            // Copy applications
            Cursor cursor = assetDb.query(ShortTableNames.appTable,
                    new String[] {
                            "_id",
                            "name",
                            "language",
                    },
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        long appId = cursor.getLong(0);

                        // Insert to app table
                        ContentValues values = new ContentValues();
                        // Only the id is carried over and company and icon start as NULL; the
                        // asset app's name and language are read later, per package.
                        values.put("_id", appId);
                        values.putNull("company");
                        values.putNull("icon");
                        db.insert(TableNames.appTable, null, values);
                    }
                } finally {
                    cursor.close();
                }
            }

            // Copy packages
            HashMap<String, Long> packageIds = null;
            cursor = assetDb.query(ShortTableNames.packageTable,
                    new String[] {
                            "package_name",
                            "app_id",
                            "path",
                    },
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                try {
                    packageIds = new HashMap<String, Long>();
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        long appId = cursor.getLong(1);
                        String path = cursor.getString(2);

                        // Insert to package table
                        ContentValues values = new ContentValues();
                        values.put("app_id", appId);
                        values.put("name", name);
                        // CONFLICT_IGNORE returns -1 for a name already inserted, so a later asset
                        // row with the same package_name is skipped entirely, including its path
                        // and name rows. Example: rows (p, 3, /a) then (p, 5, /b) give one package
                        // p with app_id 3 and path /a.
                        long packageId = db.insertWithOnConflict(TableNames.packageTable, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        if (packageId >= 0) {
                            packageIds.put(name, packageId);
                            Log.d(TAG, "Insert package" + name + " to package");
                        } else
                            continue;

                        // Insert path to package_data table
                        values.clear();
                        values.put("data3", path);
                        // Every migrated path row gets data1 = 1; packageInfoView exposes it next
                        // to the path in data3.
                        values.put("data1", 1);
                        values.put("package_id", packageIds.get(name));
                        values.put("mime_type", "package_path");
                        db.insert(TableNames.packageDataTable, null, values);
                        Log.d(TAG, "Insert package path " + path + " to package_data");

                        // One lookup per package row in the asset app table; if no app has this
                        // id, no package_name row is written.
                        Cursor idCursor = assetDb.query(ShortTableNames.appTable,
                                new String[] {
                                        "name",
                                        "language",
                                },
                                "_id = " + appId,
                                null,
                                null,
                                null,
                                null);
                        if (idCursor != null) {
                            try {
                                if (idCursor.moveToFirst()) {
                                    String appName = idCursor.getString(0);
                                    String language = idCursor.getString(1);

                                    // Insert package name to package_data table
                                    values.clear();
                                    values.put("mime_type", "package_name");
                                    values.put("data3", appName); // app name
                                    values.put("data4", language);
                                    values.put("package_id", packageIds.get(name));
                                    db.insert(TableNames.packageDataTable, null, values);
                                    Log.d(TAG, "Insert package name " + appName + " with language " + language + " to package_data");
                                }
                            } finally {
                                idCursor.close();
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }

                // Copy temp dirs (only reached when the package table could be read)
                cursor = assetDb.query(ShortTableNames.tempDirTable,
                        new String[] {
                                "do_not_del_dir",
                                "path",
                                "type",
                        },
                        null,
                        null,
                        null,
                        null,
                        null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            int deleteAll = cursor.getInt(0);
                            String path = cursor.getString(1);
                            int type = cursor.getInt(2);

                            // Insert to temporary directory table
                            ContentValues values = new ContentValues();
                            // The asset's do_not_del_dir value is stored unchanged in the deleted
                            // column.
                            values.put("deleted", deleteAll);
                            values.put("path", path);
                            values.put("type", type);
                            db.insert(TableNames.tempFolderTable, null, values);
                            Log.d(TAG, "Insert temp dir path " + path + " to temp_folder");
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (assetDb != null && assetDb.isOpen())
                assetDb.close();
        }
    }

    /**
     * Empties the four migrated tables and keeps their schema; white_list is left untouched.
     */
    private void clearTables(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TableNames.appTable);
        db.execSQL("DELETE FROM " + TableNames.packageTable);
        db.execSQL("DELETE FROM " + TableNames.packageDataTable);
        db.execSQL("DELETE FROM " + TableNames.tempFolderTable);
    }

    /**
     * Each step runs when currentVersion matches and then advances it, so an older database passes
     * through every later step in order. From version 3, recreateWhiteList gives 4 and
     * refreshWhiteList gives 5. If newVersion has no step, the chain stops short and only an error
     * is logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int currentVersion = oldVersion;

        // Upgrade to version 2
        if (currentVersion == 1) {
            rebuildData(db);
            currentVersion++;
        }
        if (currentVersion == 2) {
            addDeleteCacheColumn(db);
            currentVersion++;
        }
        if (currentVersion == 3) {
            recreateWhiteList(db);
            currentVersion++;
        }
        if (currentVersion == 4) {
            refreshWhiteList(db);
            currentVersion++;
        }

        if (currentVersion != newVersion)
            Log.e(TAG, "upgrade failed, oldVersion:" + currentVersion + ", newVersion:" + newVersion);
    }

    /**
     * Runs the same copy, migrate and delete sequence as onCreate, but on the existing tables
     * after emptying them; white_list and the schema stay as they are.
     */
    private void rebuildData(SQLiteDatabase db) {
        clearTables(db);
        copyAssetDatabase();
        migrateGarbageData(db);
        context.deleteDatabase(assetDbName);
    }

    private void addDeleteCacheColumn(SQLiteDatabase db) {
        // Existing package rows receive the default 1; the column is declared without a type.
        db.execSQL("ALTER TABLE " + TableNames.packageTable + " ADD COLUMN " +
                "delete_cache NOT NULL DEFAULT 1");
    }

    /**
     * Drops and recreates white_list, then reloads it from the asset.
     */
    private void recreateWhiteList(SQLiteDatabase db) {
        createWhiteListTable(db);
        insertWhiteListRows(db);
    }

    /**
     * Keeps the table and replaces all its rows with the asset's current lines.
     */
    private void refreshWhiteList(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TableNames.whiteListTable);
        insertWhiteListRows(db);
    }

    /**
     * Table names in this helper's own database.
     */
    public interface TableNames {
        String appTable = "app";
        String packageTable = "package";
        String packageDataTable = "package_data";
        String tempFolderTable = "temp_folder";
        /**
         * A parenthesized subquery usable in a FROM clause. It pairs each package with its
         * package_path rows and yields package_id, app_id, name, the path in data3 and data1.
         */
        String packageInfoView = "(SELECT package_id, app_id, name, data3, data1 FROM package INNER JOIN (SELECT package_id, data3, data1 FROM package_data WHERE mime_type = 'package_path') ON package._id = package_id)";
        String appGarbageTable = "app_garbage";
        String whiteListTable = "white_list";
    }

    /**
     * Table names in the bundled asset database, read only by migrateGarbageData; app and package
     * match TableNames but refer to the other database.
     */
    public interface ShortTableNames {
        String appTable = "app";
        String packageTable = "package";
        String tempDirTable = "temp_dir";
    }
}
