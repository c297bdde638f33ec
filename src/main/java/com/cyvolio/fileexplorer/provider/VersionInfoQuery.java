/*
 * Gives a process-wide query helper for version info rows. It points the generic BaseDao at the
 * VersionInfoProvider URI and a two-column projection of the MaxOpver and Description columns.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.scan.VersionInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.VersionInfoDao;

public class VersionInfoQuery extends BaseDao<VersionInfo>{

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile VersionInfoQuery instance;

    public static VersionInfoQuery getInstance(){
        if(instance==null){
            synchronized (VersionInfoQuery.class){
                if(instance==null){
                    instance = new VersionInfoQuery();
                }
            }
        }
        return instance;
    }

    /**
     * Built from VersionInfoProvider.TABLE_NAME, so the URI path matches the path that provider
     * reports.
     */
    private Uri uri = FileContentUris.buildUri(VersionInfoProvider.TABLE_NAME);

    private String[] projection = new String[]{
            VersionInfoDao.Properties.MaxOpver.columnName,
            VersionInfoDao.Properties.Description.columnName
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
