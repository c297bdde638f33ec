/*
 * Binds the STICKER_ITEM table of the main DAO database to the shared content-provider base class,
 * in the same way as the other sticker providers. The lowercase TABLE_NAME serves as both the URI
 * path and the MIME subtype, while getTableName returns the uppercase SQL table name used for
 * queries.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;
import com.cyvolio.fileexplorer.provider.dao.StickerItemDao;

public class StickerItemProvider extends BaseContentProvider{

    public static final String TABLE_NAME = "stickeritem";
    public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;
    private DaoSession daoSession;
    public StickerItemProvider(Context context) {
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
        return "STICKER_ITEM";
    }

    @Override
    public String getIdColumn() {
        return StickerItemDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return TABLE_NAME;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // Gets the DaoSession from DaoUtils on first use; the field stays set afterwards, so each
        // later call reuses it.
        if(daoSession==null){
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }
}
