/*
 * Binds the VIDEO_LIKE table of the main DAO database to the shared content-provider base class.
 * TABLE_NAME videolike is the URI path and MIME subtype, getTableName is the SQL table, and
 * getIdColumn takes the key column from VideoLikeDao.Properties.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;
import com.cyvolio.fileexplorer.provider.dao.VideoLikeDao;

public class VideoLikeProvider extends BaseContentProvider{

    public static final String TABLE_NAME = "videolike";
    public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;
    private DaoSession daoSession;
    public VideoLikeProvider(Context context) {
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
        return "VIDEO_LIKE";
    }

    @Override
    public String getIdColumn() {
        return VideoLikeDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return TABLE_NAME;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // The DaoSession is fetched from DaoUtils only while the field is still null, then reused
        // for each later call.
        if(daoSession==null){
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }
}
