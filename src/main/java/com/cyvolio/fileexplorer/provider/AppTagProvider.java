/*
 * Client-side access to app tag rows (id, package name, app name, icon and file count) through the
 * apptag content URI. One shared instance hands its URI and projection to BaseDao, which performs
 * the queries.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.AppTagDao;

public class AppTagProvider extends BaseDao<AppTag> {
    private static AppTagProvider instance;

    /**
     * Creates the single instance lazily under a class lock, and checks again inside the lock so
     * two racing callers still end up with one instance.
     */
    public static AppTagProvider getInstance() {
        if (instance == null) {
            synchronized (AppTagProvider.class) {
                if (instance == null) {
                    instance = new AppTagProvider();
                }
            }
        }
        return instance;
    }

    private final Uri uri = FileContentUris.buildUri(FileContentUris.appTagTable);

    private final String[] projection = {
            AppTagDao.Properties.Id.columnName,
            AppTagDao.Properties.PackageName.columnName,
            AppTagDao.Properties.AppName.columnName,
            AppTagDao.Properties.AppIcon.columnName,
            AppTagDao.Properties.FileCount.columnName
    };
    @Override
    protected Uri getUri() {
        return uri;
    }

    @Override
    protected String[] getProjection() {
        return projection;
    }
}
