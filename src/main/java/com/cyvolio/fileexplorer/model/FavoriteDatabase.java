/*
 * Stores favorite locations as title and location rows in one SQLite table, behind a single helper
 * shared through getInstance. Every public method is synchronized on that helper, so callers on
 * different threads take turns. addFavorite and updateFavorite check isFavorite first, which keeps
 * a location from being inserted twice, and updates and removals can report to one registered
 * OnChangeListener.
 */
package com.cyvolio.fileexplorer.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDatabase extends SQLiteOpenHelper {

	public interface OnChangeListener {
		void onChanged();
	}

	/**
	 * Raising this makes onUpgrade drop and recreate the table, which discards all favorites.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "file_explorer";
	private static final String TABLE_NAME = "favorite";
	/**
	 * Named _id so queryAll cursors suit Android cursor adapters, which require that column.
	 */
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String LOCATION = "location";

	private static FavoriteDatabase instance;

	/**
	 * Set only when onCreate runs, meaning the table was just made on first open or upgrade; it
	 * stays false for an existing database.
	 */
	private boolean created;
	private OnChangeListener listener;

	private FavoriteDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The class lock stops two threads from building two helpers, and the first caller's context
	 * is the one kept.
	 */
	public synchronized static FavoriteDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new FavoriteDatabase(context);
		}
		return instance;
	}

	public synchronized void setListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table " + TABLE_NAME + "(" + ID
				+ " integer primary key autoincrement," + TITLE + " text, "
				+ LOCATION + " text );");
		created = true;
	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public synchronized boolean isCreated() {
		return created;
	}

	/**
	 * Counts exact location matches; a SQLiteException or an empty result yields false.
	 */
	public synchronized boolean isFavorite(String location) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "count(*)" };
			String selection = LOCATION + "=?";
			String[] selectionArgs = new String[] { location };
			SQLiteDatabase db = getReadableDatabase();
			if (db != null) {
				cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
						null, null, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(0) > 0;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns all columns and at most limit rows, such as "20", or every row when limit is null;
	 * the caller must close the cursor.
	 */
	public synchronized Cursor queryAll(String limit) {
		return getReadableDatabase().query(TABLE_NAME, null, null, null, null,
				null, null, limit);
	}

	/**
	 * Returns the new row id, or -1 if the location is already stored or the insert fails; the
	 * listener is not called.
	 */
	public synchronized long addFavorite(String title, String location) {
		long rowId = -1;
		if (!isFavorite(location)) {
			ContentValues values = buildValues(title, location);
			rowId = getWritableDatabase().insert(TABLE_NAME, null, values);
		}
		return rowId;
	}

	public synchronized void updateFavorite(String oldLocation, String location, String title) {
		// Without a row for oldLocation nothing is written or notified; otherwise every row with
		// that location is rewritten.
		if (isFavorite(oldLocation)) {
			String whereClause = LOCATION + "=?";
			String[] whereArgs = new String[] { oldLocation };
			ContentValues values = buildValues(title, location);
			getWritableDatabase().update(TABLE_NAME, values, whereClause,
					whereArgs);
			notifyListener();
		}
	}

	public synchronized boolean removeFavorite(long id, boolean needNotify) {
		boolean success = false;
		String whereClause = ID + "=?";
		String[] whereArgs = new String[] { Long.toString(id) };
		int count = getWritableDatabase().delete(TABLE_NAME, whereClause,
				whereArgs);
		// When needNotify is true the listener is called directly, so one must already be set.
		if (count > 0) {
			if (needNotify) {
				listener.onChanged();
			}
			success = true;
		}
		return success;
	}

	public synchronized void removeFavoriteByLocation(String location) {
		String whereClause = LOCATION + "=?";
		String[] whereArgs = new String[] { location };
		getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	public synchronized void updateFavoriteById(int id, String title, String location) {
		String whereClause = ID + "=?";
		String[] whereArgs = new String[] { Integer.toString(id) };
		ContentValues values = buildValues(title, location);
		getWritableDatabase().update(TABLE_NAME, values, whereClause,
				whereArgs);
		// Notifies even when no row matched the id.
		listener.onChanged();
	}
	private synchronized ContentValues buildValues(String title, String location) {
		ContentValues values = new ContentValues();
		values.put(TITLE, title);
		values.put(LOCATION, location);
		return values;
	}

	public synchronized void notifyListener() {
		if (listener != null) {
			listener.onChanged();
		}
	}
}
