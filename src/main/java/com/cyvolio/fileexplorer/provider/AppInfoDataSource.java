/*
 * A single shared DAO for app info rows, read through the content provider at the appinfo URI with
 * a fixed five-column projection. BaseDao's no-argument constructor takes AppInfo as the entity
 * class from the generic superclass, and takes the application context.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfoDao;

public class AppInfoDataSource extends BaseDao<AppInfo> {
	private static AppInfoDataSource instance;
	private String[] projection = new String[]{AppInfoDao.Properties.AppId.columnName, AppInfoDao.Properties.PackageName.columnName,
			AppInfoDao.Properties.AppName.columnName, AppInfoDao.Properties.AppIcon.columnName, AppInfoDao.Properties.AppTag.columnName};
	private Uri uri = FileContentUris.buildUri(AppInfoTableProvider.TABLE_NAME);

	/**
	 * Lazily creates the one instance and locks on the class only while it is still null, so later
	 * calls skip the lock.
	 */
	public static AppInfoDataSource getInstance() {
		if (instance == null) {
			synchronized (AppInfoDataSource.class) {
				if (instance == null) {
					instance = new AppInfoDataSource();
				}
			}
		}
		return instance;
	}

	@Override
	protected Uri getUri() {
		return this.uri;
	}

	@Override
	protected String[] getProjection() {
		return this.projection;
	}
}
