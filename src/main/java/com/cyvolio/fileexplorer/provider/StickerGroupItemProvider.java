/*
 * Binds the STICKER_GROUP_ITEM table of the main DAO database to the shared content-provider base
 * class. The lowercase path names both the URI segment and the MIME subtype. getTableName names
 * the SQL table, and getIdColumn takes the key column from the generated DAO properties.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.provider.dao.DaoSession;
import com.cyvolio.fileexplorer.provider.dao.DaoUtils;
import com.cyvolio.fileexplorer.provider.dao.StickerGroupItemDao;

public class StickerGroupItemProvider extends BaseContentProvider{

    public static final String TABLE_NAME = "stickergroupitem";
    /**
     * Concatenates to vnd.android.cursor.dir/stickergroupitem, the type for a multi-row result;
     * the item variant differs only in the dir/item prefix.
     */
    public static final String DIR_MIME_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String ITEM_MIME_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;
    private DaoSession daoSession;
    public StickerGroupItemProvider(Context context) {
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
        return "STICKER_GROUP_ITEM";
    }

    @Override
    public String getIdColumn() {
        return StickerGroupItemDao.Properties.Id.columnName;
    }

    @Override
    public String getPath() {
        return TABLE_NAME;
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        // The session is created on the first call and cached, so later calls reuse the same
        // database.
        if(daoSession==null){
            daoSession = DaoUtils.getDaoSession(context);
        }
        return daoSession.getDatabase();
    }
}
