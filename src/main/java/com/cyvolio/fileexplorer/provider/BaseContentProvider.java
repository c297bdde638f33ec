/*
 * Base for per-table handlers that RoutingContentProvider delegates to. Each handler registers a
 * dir URI (its path) and an item URI (path/#) in a static matcher shared by all handlers, and
 * records whether each code is a dir or an item. Every operation looks up that type and runs SQL
 * against getTableName on getDatabase. Item URIs add a test that the id column equals the last
 * path segment, and writes notify observers of the URI.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

public abstract class BaseContentProvider extends ContentProvider {
	private static final int TYPE_DIR = 0;
	private static final int TYPE_ITEM = 1;
	/**
	 * Static, so every handler adds to one matcher; the codes must be unique across handlers,
	 * which the router's running counter provides.
	 */
	public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	protected Context context;
	/**
	 * Per-handler map from match code to TYPE_DIR or TYPE_ITEM.
	 */
	private SparseIntArray uriTypes = new SparseIntArray();

	public abstract String getDirMimeType();

	public abstract String getIdColumn();

	public abstract String getItemMimeType();

	public abstract String getPath();

	public abstract String getTableName();

	protected abstract SQLiteDatabase getDatabase();

	public void addDirUri(String authority, int uriId) {
		uriMatcher.addURI(authority, getPath(), uriId);
		uriTypes.put(uriId, TYPE_DIR);
	}

	public void addItemUri(String authority, int uriId) {
		uriMatcher.addURI(authority, getPath() + "/#", uriId);
		uriTypes.put(uriId, TYPE_ITEM);
	}

	/**
	 * SparseIntArray.get returns 0 for a key that was never put, and 0 is the value of TYPE_DIR.
	 */
	public int getUriType(int uriId) {
		return uriTypes.get(uriId);
	}

	public BaseContentProvider(Context context) {
		this.context = context;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		switch (getUriType(uriMatcher.match(uri))) {
			case TYPE_DIR:
				// replace inserts the row, or replaces an existing row whose key conflicts; it
				// returns the new row id.
				long rowId = getDatabase().replace(getTableName(), null, contentValues);
				// The returned URI is a bare relative path: path "appinfo" and row id 5 give
				// "appinfo/5".
				String path = getPath() + "/" + rowId;
				context.getContentResolver().notifyChange(uri, null);
				return Uri.parse(path);
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public synchronized int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
		int length;
		SQLiteDatabase database = getDatabase();
		database.beginTransaction();
		try {
			length = contentValuesArr.length;
			for (int i = 0; i < length; i++) {
				insert(uri, contentValuesArr[i]);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return length;
	}

	@Override
	public synchronized int delete(Uri uri, String str, String[] strArr) {
		int uriType = getUriType(uriMatcher.match(uri));
		SQLiteDatabase database = getDatabase();
		int deleted;
		switch (uriType) {
			case TYPE_ITEM:
				String lastPathSegment = uri.getLastPathSegment();
				if (TextUtils.isEmpty(str)) {
					// The "#" pattern already required a numeric last segment. With a caller
					// selection, for example "name=?" on ".../appinfo/7", the clause becomes "<id
					// column>=7 and name=?".
					deleted = database.delete(getTableName(), getIdColumn() + "=" + lastPathSegment, null);
				} else {
					deleted = database.delete(getTableName(), getIdColumn() + "=" + lastPathSegment + " and " + str, strArr);
				}
				break;
			case TYPE_DIR:
				deleted = database.delete(getTableName(), str, strArr);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified even when no row was deleted.
		context.getContentResolver().notifyChange(uri, null);
		return deleted;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
		int uriType = getUriType(uriMatcher.match(uri));
		SQLiteDatabase database = getDatabase();
		int updated;
		switch (uriType) {
			case TYPE_ITEM:
				String lastPathSegment = uri.getLastPathSegment();
				if (TextUtils.isEmpty(str)) {
					updated = database.update(getTableName(), contentValues, getIdColumn() + "=" + lastPathSegment, null);
				} else {
					updated = database.update(getTableName(), contentValues, getIdColumn() + "=" + lastPathSegment + " and "
							+ str, strArr);
				}
				break;
			case TYPE_DIR:
				updated = database.update(getTableName(), contentValues, str, strArr);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		context.getContentResolver().notifyChange(uri, null);
		return updated;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
		SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
		switch (getUriType(uriMatcher.match(uri))) {
			case TYPE_DIR:
				sQLiteQueryBuilder.setTables(getTableName());
				break;
			case TYPE_ITEM:
				sQLiteQueryBuilder.setTables(getTableName());
				// appendWhere adds the id test, and the builder combines it with the caller's
				// selection.
				sQLiteQueryBuilder.appendWhere(getIdColumn() + "=" + uri.getLastPathSegment());
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		Cursor query = sQLiteQueryBuilder.query(getDatabase(), strArr, str, strArr2, null, null, str2);
		// Cursors registered here are told to reload when notifyChange fires for this URI.
		query.setNotificationUri(context.getContentResolver(), uri);
		return query;
	}

	@Override
	public final String getType(Uri uri) {
		switch (getUriType(uriMatcher.match(uri))) {
			case TYPE_DIR:
				return getDirMimeType();
			case TYPE_ITEM:
				return getItemMimeType();
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}
}
