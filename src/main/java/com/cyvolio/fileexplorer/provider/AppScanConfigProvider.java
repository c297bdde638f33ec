/*
 * Client-side access to app scan configuration rows through the appscanconfig content URI that
 * AppScanConfigHelper serves. A single shared instance supplies its URI and projection to the
 * BaseDao base class, and findWhere there runs the actual queries. getByAppId and getByState each
 * build one equality condition with QueryBuilder and return the matching rows.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfigDao;

import java.util.List;

public class AppScanConfigProvider extends BaseDao<AppScanConfig> {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AppScanConfigProvider instance;

    public static AppScanConfigProvider getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing callers from each creating one.
        if (instance == null) {
            synchronized (AppScanConfigProvider.class) {
                if (instance == null) {
                    instance = new AppScanConfigProvider();
                }
            }
        }
        return instance;
    }

    private Uri uri = FileContentUris.buildUri(FileContentUris.appScanConfigTable);

    /**
     * Columns requested from the provider for each row.
     */
    private String[] projection = {
            AppScanConfigDao.Properties.DirId.columnName,
            AppScanConfigDao.Properties.AppId.columnName,
            AppScanConfigDao.Properties.DirName.columnName,
            AppScanConfigDao.Properties.DirType.columnName,
            AppScanConfigDao.Properties.SubDirName.columnName,
            AppScanConfigDao.Properties.SubDirFlag.columnName,
            AppScanConfigDao.Properties.DirectName.columnName,
            AppScanConfigDao.Properties.AppDirTag.columnName,
            AppScanConfigDao.Properties.State.columnName,
            AppScanConfigDao.Properties.AppDirPath.columnName,
            AppScanConfigDao.Properties.Notification.columnName,
            AppScanConfigDao.Properties.UserModified.columnName,
    };

    @Override
    protected Uri getUri() {
        return uri;
    }

    @Override
    protected String[] getProjection() {
        return projection;
    }

    public List<AppScanConfig> getByAppId(long appId) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // The id is passed as a bound string argument rather than spliced into the SQL, e.g. appId
        // 42 becomes "42".
        queryBuilder.and(AppScanConfigDao.Properties.AppId.columnName + " =?", new String[]{String.valueOf(appId)});
        return findWhere(queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), null);
    }

    public List<AppScanConfig> getByState(String state){
        QueryBuilder queryBuilder = new QueryBuilder();
        // A null state is queried as the empty string; because "= ''" never matches SQL NULL, rows
        // whose state column is NULL are not returned either way.
        queryBuilder.and(AppScanConfigDao.Properties.State.columnName + " =?", new String[]{state == null ? "" : state});
        return findWhere(queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), null);
    }
}
