/*
 * Binds the STICKER_LIKE table of the main DAO database to the shared content-provider base class.
 * The constants give the URI path and the MIME types, such as vnd.android.cursor.item/stickerlike
 * for a single row. The key column comes from StickerLikeDao.Properties, so it follows the
 * generated schema.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;
import com.cyvolio.fileexplorer.provider.dao.StickerLikeDao;

public class StickerLikeProvider extends BaseContentProvider{

    public static final String TABLE_NAME = "stickerlike";
    public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;
    private DaoSession daoSession;
    public StickerLikeProvider(Context context) {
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
        return "STICKER_LIKE";
    }

    @Override
    public String getIdColumn() {
        return StickerLikeDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return TABLE_NAME;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // The first call creates and caches the session; every later call returns the database
        // from that cached session.
        if(daoSession==null){
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }
}
