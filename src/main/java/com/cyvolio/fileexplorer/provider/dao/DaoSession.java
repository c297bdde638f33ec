/*
 * Builds and holds one DAO per table over a single SQLiteDatabase, so callers reach every table
 * through one session object. The constructor takes a preconfigured DaoConfig for each DAO class
 * from the map, clones it, sets up its identity scope, builds the DAO on that config and registers
 * it under its entity class, which lets the inherited session methods route an entity to its DAO.
 * The configs stay in fields so clear() can empty every identity scope later, and the getters hand
 * out the same DAO instances built here.
 */
package com.cyvolio.fileexplorer.provider.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/** 用户操作数据库的总入口,是一个中介,持有了所有表的dao对象 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileItemDaoConfig;
    private final DaoConfig fileGroupDaoConfig;
    private final DaoConfig appTagDaoConfig;
    private final DaoConfig contentTagDaoConfig;
    private final DaoConfig stickerItemDaoConfig;
    private final DaoConfig stickerGroupItemDaoConfig;
    private final DaoConfig stickerLikeDaoConfig;
    private final DaoConfig videoLikeDaoConfig;

    private final FileItemDao fileItemDao;
    private final FileGroupDao fileGroupDao;
    private final AppTagDao appTagDao;
    private final ContentTagDao contentTagDao;
    private final StickerItemDao stickerItemDao;
    private final StickerGroupItemDao stickerGroupItemDao;
    private final StickerLikeDao stickerLikeDao;
    private final VideoLikeDao videoLikeDao;

    /**
     * The map must hold an entry for each of the eight DAO classes used below; a missing one makes
     * get return null and the following clone() call throw NullPointerException. The same
     * identityScopeType is applied to all tables.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope is called on the clone, not on the map's entry, so the session's scope
        // setup goes to its own config object.
        fileItemDaoConfig = daoConfigMap.get(FileItemDao.class).clone();
        fileItemDaoConfig.initIdentityScope(identityScopeType);

        //其他表也一样写下来
        fileGroupDaoConfig = daoConfigMap.get(FileGroupDao.class).clone();
        fileGroupDaoConfig.initIdentityScope(identityScopeType);

        appTagDaoConfig = daoConfigMap.get(AppTagDao.class).clone();
        appTagDaoConfig.initIdentityScope(identityScopeType);

        contentTagDaoConfig = daoConfigMap.get(ContentTagDao.class).clone();
        contentTagDaoConfig.initIdentityScope(identityScopeType);

        stickerItemDaoConfig = daoConfigMap.get(StickerItemDao.class).clone();
        stickerItemDaoConfig.initIdentityScope(identityScopeType);

        stickerGroupItemDaoConfig = daoConfigMap.get(StickerGroupItemDao.class).clone();
        stickerGroupItemDaoConfig.initIdentityScope(identityScopeType);

        stickerLikeDaoConfig = daoConfigMap.get(StickerLikeDao.class).clone();
        stickerLikeDaoConfig.initIdentityScope(identityScopeType);

        videoLikeDaoConfig = daoConfigMap.get(VideoLikeDao.class).clone();
        videoLikeDaoConfig.initIdentityScope(identityScopeType);

        // Each DAO is built only after its config's identity scope is set, and receives this
        // session so it is tied to it.
        fileItemDao = new FileItemDao(fileItemDaoConfig, this);

        fileGroupDao = new FileGroupDao(fileGroupDaoConfig, this);

        appTagDao = new AppTagDao(appTagDaoConfig, this);

        contentTagDao = new ContentTagDao(contentTagDaoConfig, this);

        stickerItemDao = new StickerItemDao(stickerItemDaoConfig, this);

        stickerGroupItemDao = new StickerGroupItemDao(stickerGroupItemDaoConfig, this);

        stickerLikeDao = new StickerLikeDao(stickerLikeDaoConfig, this);

        videoLikeDao = new VideoLikeDao(videoLikeDaoConfig, this);

        //将各表的dao注册到会话中
        registerDao(FileItem.class, fileItemDao);
        registerDao(FileGroup.class, fileGroupDao);
        registerDao(AppTag.class, appTagDao);
        registerDao(ContentTag.class, contentTagDao);
        registerDao(StickerItem.class, stickerItemDao);
        registerDao(StickerGroupItem.class, stickerGroupItemDao);
        registerDao(StickerLike.class, stickerLikeDao);
        registerDao(VideoLike.class, videoLikeDao);
    }

    //清除各表的identity scope缓存
    public void clear() {
        // Emptying the scopes drops the entities cached per key, so later loads read rows from the
        // database again instead of returning previously held instances.
        fileItemDaoConfig.getIdentityScope().clear();
        fileGroupDaoConfig.getIdentityScope().clear();
        appTagDaoConfig.getIdentityScope().clear();
        contentTagDaoConfig.getIdentityScope().clear();
        stickerItemDaoConfig.getIdentityScope().clear();
        stickerGroupItemDaoConfig.getIdentityScope().clear();
        stickerLikeDaoConfig.getIdentityScope().clear();
        videoLikeDaoConfig.getIdentityScope().clear();
    }

    /**
     * 对外提供文件表操作的dao
     */
    public FileItemDao getFileItemDao() {
        return fileItemDao;
    }

    /**
     * Each getter returns the instance built in the constructor, so every call gives the same DAO
     * for the life of the session.
     */
    public FileGroupDao getFileGroupDao() {
        return fileGroupDao;
    }

    public AppTagDao getAppTagDao() {
        return appTagDao;
    }

    public ContentTagDao getContentTagDao() {
        return contentTagDao;
    }

    public StickerItemDao getStickerItemDao() {
        return stickerItemDao;
    }

    public StickerGroupItemDao getStickerGroupItemDao() {
        return stickerGroupItemDao;
    }

    public StickerLikeDao getStickerLikeDao() {
        return stickerLikeDao;
    }

    public VideoLikeDao getVideoLikeDao() {
        return videoLikeDao;
    }
}
