/*
 * Client-side access to content tag rows (id, tag name and file count) through the contenttag
 * content URI. One shared instance hands its URI and projection to BaseDao, which runs the
 * queries.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.ContentTag;
import com.cyvolio.fileexplorer.provider.dao.ContentTagDao;

public class ContentTagProvider extends BaseDao<ContentTag>{
    /**
     * volatile so that the double-checked lock below publishes a fully built instance to other
     * threads.
     */
    private static volatile ContentTagProvider instance;

    public static ContentTagProvider getInstance() {
        if (instance == null) {
            synchronized (ContentTagProvider.class) {
                if (instance == null) {
                    instance = new ContentTagProvider();
                }
            }
        }
        return instance;
    }

    private final Uri uri = FileContentUris.buildUri(FileContentUris.contentTagTable);

    private final String[] projection = {
            ContentTagDao.Properties.Id.columnName,
            ContentTagDao.Properties.TagName.columnName,
            ContentTagDao.Properties.FileCount.columnName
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
