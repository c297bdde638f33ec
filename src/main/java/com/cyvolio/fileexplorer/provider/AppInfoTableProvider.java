/*
 * Table handler for app info rows, registered by FileContentProvider under the path "appinfo". It
 * maps that path to the SQL table APP_INFO, uses the AppId column as the row id for item URIs, and
 * opens the database lazily from the scan DAO session.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.scan.AppInfoDao;
import com.cyvolio.fileexplorer.provider.dao.scan.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.scan.ScanDaoUtils;

public class AppInfoTableProvider extends BaseContentProvider {
	public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/appinfo";
	public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/appinfo";
	public static final String TABLE_NAME = "appinfo";
	private DaoSession daoSession;

	public AppInfoTableProvider(Context context) {
		super(context);
	}

	@Override
	public String getDirMimeType() {
		return DIR_MIME_TYPE;
	}

	@Override
	public String getItemMimeType() {
		return ITEM_MIME_TYPE;
	}

	@Override
	public String getTableName() {
		// The SQL table name differs from the URI path returned by getPath, and
		// BaseContentProvider uses each one in a different place.
		return "APP_INFO";
	}

	@Override
	public String getIdColumn() {
		return AppInfoDao.Properties.AppId.columnName;
	}

	@Override
	public String getPath() {
		return TABLE_NAME;
	}

	@Override
	protected SQLiteDatabase getDatabase() {
		// The session is fetched on the first database access and reused for later calls.
		if (this.daoSession == null) {
			this.daoSession = ScanDaoUtils.getDaoSession(this.context);
		}
		return this.daoSession.getDatabase();
	}
}
