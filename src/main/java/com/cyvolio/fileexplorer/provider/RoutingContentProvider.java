/*
 * Routes each provider call to a per-table BaseContentProvider by URI match code. registerTable
 * gives a table two fresh codes from a running counter, one for the table path and one for path/#,
 * and stores the handler under both. It also adds the same codes to the handler's matcher so the
 * handler can tell a dir URI from an item URI. Each operation matches the URI, looks up the
 * handler and delegates; a code with no handler raises IllegalArgumentException.
 */
package com.cyvolio.fileexplorer.provider;

import de.greenrobot.dao.DaoLog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

public abstract class RoutingContentProvider extends ContentProvider {
	/**
	 * Static, like the handlers' matcher; registerTable adds the same code to both matchers.
	 */
	static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Last code handed out; the first registered code is 1.
	 */
	int lastCode = 0;
	public SparseArray<BaseContentProvider> tableProviders = new SparseArray();

	public abstract String getAuthority();

	// Registers the table's dir and item URIs and routes both to the given provider.
	public void registerTable(String str, BaseContentProvider baseContentProvider) {
		// Example: with lastCode 2, table "appinfo" gets 3 for "appinfo" and 4 for "appinfo/#",
		// leaving lastCode at 4.
		int i = this.lastCode + 1;
		this.lastCode = i;
		uriMatcher.addURI(getAuthority(), str, i);
		this.tableProviders.put(this.lastCode, baseContentProvider);
		baseContentProvider.addDirUri(getAuthority(), this.lastCode);
		i = this.lastCode + 1;
		this.lastCode = i;
		uriMatcher.addURI(getAuthority(), str + "/#", i);
		this.tableProviders.put(this.lastCode, baseContentProvider);
		baseContentProvider.addItemUri(getAuthority(), this.lastCode);
		// The handler's onCreate is called here because the handler is constructed by the caller
		// and is not started by the system.
		baseContentProvider.onCreate();
	}

	@Override
	public boolean onCreate() {
		DaoLog.d("Content Provider started: " + getAuthority());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		int match = uriMatcher.match(uri);
		// SparseArray.get returns null for a code with no handler, including UriMatcher.NO_MATCH.
		BaseContentProvider baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider != null) {
			return baseContentProvider.insert(uri, contentValues);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	@Override
	public synchronized int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
		BaseContentProvider baseContentProvider;
		int match = uriMatcher.match(uri);
		baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider == null) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return baseContentProvider.bulkInsert(uri, contentValuesArr);
	}

	@Override
	public synchronized int delete(Uri uri, String str, String[] strArr) {
		int match = uriMatcher.match(uri);
		BaseContentProvider baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider != null) {
			return baseContentProvider.delete(uri, str, strArr);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
		int match = uriMatcher.match(uri);
		BaseContentProvider baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider != null) {
			return baseContentProvider.update(uri, contentValues, str, strArr);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
		int match = uriMatcher.match(uri);
		BaseContentProvider baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider != null) {
			return baseContentProvider.query(uri, strArr, str, strArr2, str2);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	@Override
	public final String getType(Uri uri) {
		int match = uriMatcher.match(uri);
		BaseContentProvider baseContentProvider = (BaseContentProvider) this.tableProviders.get(match);
		if (baseContentProvider != null) {
			return baseContentProvider.getType(uri);
		}
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}
}
