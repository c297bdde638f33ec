/*
 * Builds and maintains a SQLite database of app records, package rows with typed data rows, temp
 * folders and a whitelist, seeded from a database file and a text file bundled in the app's
 * assets. On creation it copies the bundled database into the database directory, creates the
 * tables, copies the app, package and temp-dir rows across, loads the whitelist and then deletes
 * the copied file. getInstance hands out one shared helper. onUpgrade moves the stored version
 * forward one step at a time, and each step changes the schema or reloads data.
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
import java.io.OutputStream;
import java.util.HashMap;

public class AppGarbageInfoDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "AppGarbageInfoDatabase";
	private static final String DB_NAME = "fileexplorer.db";
	/**
	 * Raising this triggers onUpgrade. Each new value needs a matching step there, otherwise the
	 * mismatch is only logged.
	 */
	private static final int DB_VERSION = 5;
	/**
	 * The asset name doubles as the file name of the temporary copy in the database directory.
	 */
	private static final String RAW_DATA_DB = "app_garbase_database.db";
	private static final String WHITE_LIST_FILE = "white_list";
	private static AppGarbageInfoDatabaseHelper sInstance;
	private Context mContext;

	public interface Tables {
		public static final String APP = "app";
		public static final String PACKAGE = "package";
		public static final String PACKAGE_DATA = "package_data";
		public static final String TEMP_FOLDER = "temp_folder";
		public static final String WHITE_LIST = "white_list";
		public static final String APP_GARBAGE = "app_garbage";
		/**
		 * A subquery used in place of a table name: each package joined to its package_path data
		 * row, exposing the path in data3 and the flag in data1. Because of the inner join,
		 * packages without a package_path row are left out.
		 */
		public static final String VIEW_PACKAGE_PATHS = "(SELECT package_id, app_id, name, data3, data1 FROM package"
				+ " INNER JOIN (SELECT package_id, data3, data1 FROM package_data"
				+ " WHERE mime_type = 'package_path') ON package._id = package_id)";
	}
	
	public interface RawDataTables {
		public static final String APP = "app";
		public static final String PACKAGE = "package";
		public static final String TEMP_DIR = "temp_dir";
	}

	private AppGarbageInfoDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper. The context from the
	 * first call is kept, and contexts passed later are ignored.
	 */
	public static synchronized AppGarbageInfoDatabaseHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppGarbageInfoDatabaseHelper(context);
		}
		
		return sInstance;
	}

	// 获取内置的白名单 在onCreate onUpgrade中调用
	private void importBuiltinWhiteList(SQLiteDatabase db) {
		BufferedReader reader = null;
		InputStream fis=null;
		try {
			// fis keeps the raw asset stream so it can also be closed on its own in the finally
			// block.
			reader = new BufferedReader(
					new InputStreamReader(fis = mContext.getAssets().open(WHITE_LIST_FILE)));

			String packageTemp;
			while ((packageTemp = reader.readLine()) != null) {
				
					// Each line is read as "path,names". Fields after the second comma are
					// dropped. A line without a comma throws, which stops the import at that line,
					// and rows inserted before it remain.
					String[] temp = packageTemp.split(",");
					String packageName  = temp[0];
					String activityNames  = temp[1];
					
					ContentValues values = new ContentValues();
					values.put("path", packageName);
					values.put("names", activityNames);
					// path is the primary key, so a repeated path fails to insert and the first
					// one is kept.
					db.insert(Tables.WHITE_LIST, null, values);
				}
			

		} catch (Exception e) {
			// Any failure, including a missing asset, is only printed, so creation or upgrade
			// carries on with a partial or empty whitelist.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将内置的原始数据库文件释放到数据库目录
	 */
	private void copyRawDatabase() {
		// Streams the asset into a same-named file in the database directory in 4096-byte chunks,
		// overwriting any earlier copy.
		InputStream is = null;
		OutputStream os = null;
		try {
			is = mContext.getAssets().open(RAW_DATA_DB);
			String path = mContext.getDatabasePath(RAW_DATA_DB).getAbsolutePath();
			os = new FileOutputStream(path);

			byte[] buffer = new byte[4096];

			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown as an SQLiteException so the create or upgrade aborts instead of importing
			// from a missing or truncated file.
			throw new SQLiteException("copy raw database failed", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order matters: the copy must exist before the import opens it, the tables must exist
		// before rows are inserted, and the temporary copy is deleted last.
		copyRawDatabase();
		createTableApp(db);
		createTablePackage(db);
		createTablePackageData(db);
		createTableTempFolder(db);
		createWhiteList(db);
		importDataFromOldDatabase(db);
		initData(db);
		mContext.deleteDatabase(RAW_DATA_DB);
	}

	private void initData(SQLiteDatabase db) {
		importBuiltinWhiteList(db);
	}

	private void createTableApp(SQLiteDatabase db) {
		// Dropping first lets each create method also serve as a reset of its table.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.APP);
		String sql = "CREATE TABLE " + Tables.APP + "(" +
						"_id INTEGER PRIMARY KEY," +
						"company TEXT," +
						"icon BLOB);";
		db.execSQL(sql);
	}

	private void createTablePackage(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PACKAGE);
		// name is UNIQUE, which the import relies on to skip duplicate package names.
		String sql = "CREATE TABLE " + Tables.PACKAGE + "(" +
						"_id INTEGER PRIMARY KEY," +
						"app_id INTEGER NOT NULL DEFAULT 0," +
						"delete_cache INTEGER NOT NULL DEFAULT 1," +
						"name TEXT NOT NULL UNIQUE);";
		db.execSQL(sql);

		String sql2 = "CREATE INDEX IF NOT EXISTS package_name ON " +
						Tables.PACKAGE + " (name);";
		
		db.execSQL(sql2);
	}

	private void createTablePackageData(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PACKAGE_DATA);
		// The meaning of the data columns depends on mime_type. package_path keeps the path in
		// data3 with 1 in data1, and package_name keeps the display name in data3 and the language
		// in data4. The UNIQUE constraint over all columns rejects exact duplicates.
		String sql = "CREATE TABLE " + Tables.PACKAGE_DATA + "(" +
						"_id INTEGER PRIMARY KEY," +
						"package_id INTEGER NOT NULL," +
						"mime_type TEXT NOT NULL," +
						"data1 INTEGER NOT NULL DEFAULT 0," +
						"data2 INTEGER NOT NULL DEFAULT 0," +
						"data3 TEXT," +
						"data4 TEXT," +
						"data5 TEXT," +
						"UNIQUE(package_id,mime_type,data1,data2,data3,data4,data5));";
		db.execSQL(sql);

		String sql2 = "CREATE INDEX IF NOT EXISTS package_id ON " +
						Tables.PACKAGE_DATA + " (package_id);";
		db.execSQL(sql2);
	}

	private void createTableTempFolder(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TEMP_FOLDER);
		// path is UNIQUE, so a temp dir listed twice in the raw data is stored once.
		String sql = "CREATE TABLE " + Tables.TEMP_FOLDER + "(" +
						"_id INTEGER PRIMARY KEY," +
						"deleted INTEGER NOT NULL DEFAULT 0," +
						"path TEXT NOT NULL UNIQUE," +
						"type INTEGER NOT NULL);";
		db.execSQL(sql);
	}

	private void createWhiteList(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + Tables.WHITE_LIST);
		String sql = "CREATE TABLE " + Tables.WHITE_LIST + "(" +
						"path TEXT PRIMARY KEY," +
						"names TEXT);";
		db.execSQL(sql);
	}

	private synchronized void importDataFromOldDatabase(SQLiteDatabase db) {
		// Reads the copy made by copyRawDatabase, so that copy must already exist when this runs.
		SQLiteDatabase rawDb = null;
		Cursor c = null;
		try {
			String path = mContext.getDatabasePath(RAW_DATA_DB).getAbsolutePath();
			rawDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			// Only _id is used here. Name and language are read again per package below.
			c = rawDb.query(RawDataTables.APP, new String[] {"_id", "name", "language"},
					null, null, null, null, null);
			if (c != null) {
				try {
					while (c.moveToNext()) {
						long appId = c.getLong(0);
						ContentValues values = new ContentValues();
						// Raw app ids are kept so that package.app_id still points at the right
						// app row.
						values.put("_id", appId);
						values.putNull("company");
						values.putNull("icon");
						db.insert(Tables.APP, null, values);
					}
				} finally {
					c.close();
					c = null;
				}
			}

			c = rawDb.query(RawDataTables.PACKAGE,
					new String[]{"package_name", "app_id", "path"},
					null, null, null, null, null);
			// without package data the temp dirs are not imported either
			if (c == null) {
				return;
			}
			try {
				HashMap<String, Long> packageIds = new HashMap<String, Long>();
				while (c.moveToNext()) {
					String packageName = c.getString(0);
					long appId = c.getLong(1);
					String packagePath = c.getString(2);
					ContentValues values = new ContentValues();
					values.put("app_id", appId);
					values.put("name", packageName);
					// This returns -1 when the name already exists. That duplicate is then skipped
					// entirely, so only the first raw row for a package name gets its path and
					// name data.
					long packageId = db.insertWithOnConflict(
							Tables.PACKAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (packageId >= 0) {
						packageIds.put(packageName, packageId);
						Log.d(TAG, "Insert package" + packageName + " to package");
					} else {
						continue;
					}

					values.clear();
					values.put("data3", packagePath);
					values.put("data1", 1);
					// This equals packageId just stored; the map serves only as a lookup.
					values.put("package_id", packageIds.get(packageName));
					values.put("mime_type", "package_path");
					db.insert(Tables.PACKAGE_DATA, null, values);
					Log.d(TAG, "Insert package path " + packagePath + " to package_data");

					// For each package, the app row matching its app_id supplies the display name
					// and language. appId is a long, so the concatenated condition is a plain
					// number.
					Cursor checkCursor = rawDb.query(RawDataTables.APP, new String[] {"name", "language"},
							"_id = " + appId, null, null, null, null);
					if (checkCursor != null) {
						try {
							// Only the first matching app row is used. If no app row matches, the
							// package gets no package_name row.
							if (checkCursor.moveToFirst()) {
								String displayName = checkCursor.getString(0);
								String language = checkCursor.getString(1);
								values.clear();
								values.put("mime_type", "package_name");
								values.put("data3", displayName);
								values.put("data4", language);
								values.put("package_id",
										packageIds.get(packageName));
								db.insert(Tables.PACKAGE_DATA, null, values);
								Log.d(TAG, "Insert package name " + displayName
										+ " with language " + language + " to package_data");
							}
						} finally {
							checkCursor.close();
						}
					}
				}
			} finally {
				c.close();
				c = null;
			}

			c = rawDb.query(RawDataTables.TEMP_DIR,
					new String[]{"do_not_del_dir", "path", "type"},
					null, null, null, null, null);
			if (c != null) {
				try {
					while (c.moveToNext()) {
						// The raw do_not_del_dir value is stored unchanged in the deleted column.
						int deleted = c.getInt(0);
						String tempPath = c.getString(1);
						int type = c.getInt(2);

						ContentValues values = new ContentValues();
						values.put("deleted", deleted);
						values.put("path", tempPath);
						values.put("type", type);
						db.insert(Tables.TEMP_FOLDER, null, values);
						Log.d(TAG, "Insert temp dir path " + tempPath + " to temp_folder");
					}
				} finally {
					c.close();
					c = null;
				}
			}
		} catch (SQLiteException e) {
			// SQLite errors are logged and rethrown so the create or upgrade fails. The raw
			// database is still closed in the finally block.
			e.printStackTrace();
			throw e;
		} finally {
			if (rawDb != null && rawDb.isOpen()) {
				rawDb.close();
			}
		}
	}

	/**
	 * Empties the imported tables but keeps their schemas and leaves white_list untouched.
	 */
	private void deleteData(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + Tables.APP);
		db.execSQL("DELETE FROM " + Tables.PACKAGE);
		db.execSQL("DELETE FROM " + Tables.PACKAGE_DATA);
		db.execSQL("DELETE FROM " + Tables.TEMP_FOLDER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step bumps oldVersion so the next check also matches. A version-2 database
		// therefore runs V3, V4 and V5 in that order.
		if (oldVersion == 1) {
			upgradeToV2(db);
			oldVersion ++;
		}
		if (oldVersion == 2) {
			upgradeToV3(db);
			oldVersion ++;
		}
		if (oldVersion == 3) {
			upgradeToV4(db);
			oldVersion ++;
		}
		if (oldVersion == 4) {
			upgradeToV5(db);
			oldVersion ++;
		}


		// If no step matches, for example when DB_VERSION is raised past 5 without a new step, the
		// counter stops short and only an error is logged.
		if (oldVersion != newVersion) {
			Log.e(TAG, "upgrade failed, oldVersion:" + oldVersion  + ", newVersion:" + newVersion);
		}
	}

	private void upgradeToV2(SQLiteDatabase db) {
		// Going from version 1 wipes the imported tables and reloads them from a fresh copy of the
		// bundled database.
		copyRawDatabase();
		deleteData(db);
		importDataFromOldDatabase(db);
		mContext.deleteDatabase(RAW_DATA_DB);
	}

	private void upgradeToV3(SQLiteDatabase db) {
		// 添加新列delete_cache
		String sql = "ALTER TABLE " + Tables.PACKAGE
				+ " ADD COLUMN delete_cache NOT NULL DEFAULT 1";
		// SQLite allows adding a NOT NULL column because it has a default, so every existing row
		// gets 1.
		db.execSQL(sql);
	}

	private void upgradeToV4(SQLiteDatabase db) {
		// createWhiteList drops any existing table before the fresh import.
		createWhiteList(db);
		importBuiltinWhiteList(db);
	}

	private void upgradeToV5(SQLiteDatabase db) {
		// Clears and reloads the table so its rows match the current asset.
		db.execSQL("DELETE FROM " + Tables.WHITE_LIST);
		importBuiltinWhiteList(db);
	}

}
