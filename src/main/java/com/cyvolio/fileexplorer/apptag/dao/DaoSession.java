/*
 * greenDAO session that owns one DAO for each of four entity types. Each DAO config from the
 * shared map is cloned so this session gets its own identity scope (entity cache). A DAO is then
 * built on that config and registered under its entity class, so the session's generic entity
 * calls reach it. clear() empties all four caches.
 */
package com.cyvolio.fileexplorer.apptag.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileItemDaoConfig;
    private final DaoConfig fileGroupDaoConfig;
    private final DaoConfig appTagDaoConfig;
    private final DaoConfig contentTagDaoConfig;

    private final FileItemDao fileItemDao;
    private final FileGroupDao fileGroupDao;
    private final AppTagDao appTagDao;
    private final ContentTagDao contentTagDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain all four DAO classes; a missing entry makes clone() throw
        // NullPointerException.
        fileItemDaoConfig = daoConfigMap.get(FileItemDao.class).clone();
        // The scope type decides how entities loaded through this config are cached by key.
        fileItemDaoConfig.initIdentityScope(type);

        fileGroupDaoConfig = daoConfigMap.get(FileGroupDao.class).clone();
        fileGroupDaoConfig.initIdentityScope(type);

        appTagDaoConfig = daoConfigMap.get(AppTagDao.class).clone();
        appTagDaoConfig.initIdentityScope(type);

        contentTagDaoConfig = daoConfigMap.get(ContentTagDao.class).clone();
        contentTagDaoConfig.initIdentityScope(type);

        fileItemDao = new FileItemDao(fileItemDaoConfig, this);
        fileGroupDao = new FileGroupDao(fileGroupDaoConfig, this);
        appTagDao = new AppTagDao(appTagDaoConfig, this);
        contentTagDao = new ContentTagDao(contentTagDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods can find it.
        registerDao(FileItem.class, fileItemDao);
        registerDao(FileGroup.class, fileGroupDao);
        registerDao(AppTag.class, appTagDao);
        registerDao(ContentTag.class, contentTagDao);
    }

    /**
     * Only the caches are emptied, not any database rows, so later loads read fresh copies from
     * the table.
     */
    public void clear() {
        fileItemDaoConfig.getIdentityScope().clear();
        fileGroupDaoConfig.getIdentityScope().clear();
        appTagDaoConfig.getIdentityScope().clear();
        contentTagDaoConfig.getIdentityScope().clear();
    }

    public FileItemDao getFileItemDao() {
        return fileItemDao;
    }

    public FileGroupDao getFileGroupDao() {
        return fileGroupDao;
    }

    public AppTagDao getAppTagDao() {
        return appTagDao;
    }

    public ContentTagDao getContentTagDao() {
        return contentTagDao;
    }
}
