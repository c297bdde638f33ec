/*
 * Builds one greenDAO session over a given SQLiteDatabase that owns three DAOs, for AppScanConfig,
 * AppInfo and VersionInfo entities. The constructor copies each DAO's config from the passed map
 * and gives the copy an identity scope of the requested type. It then creates the DAO on that copy
 * and registers it by entity class. clear empties all three scopes.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding all DAOs of the scan schema.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appScanConfigDaoConfig;
    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig versionInfoDaoConfig;

    private final AppScanConfigDao appScanConfigDao;
    private final AppInfoDao appInfoDao;
    private final VersionInfoDao versionInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope that is set up next on this session's copy, not on the
        // map entry; if the map has no AppScanConfigDao entry, get returns null and clone throws
        // NullPointerException.
        appScanConfigDaoConfig = daoConfigMap.get(AppScanConfigDao.class).clone();
        appScanConfigDaoConfig.initIdentityScope(type);

        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoDaoConfig.initIdentityScope(type);

        versionInfoDaoConfig = daoConfigMap.get(VersionInfoDao.class).clone();
        versionInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have their identity scopes, because each DAO
        // is constructed on its config.
        appScanConfigDao = new AppScanConfigDao(appScanConfigDaoConfig, this);
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        versionInfoDao = new VersionInfoDao(versionInfoDaoConfig, this);

        // Registration keys each DAO by entity class, which lets session-level calls that take
        // only an entity find the right DAO.
        registerDao(AppScanConfig.class, appScanConfigDao);
        registerDao(AppInfo.class, appInfoDao);
        registerDao(VersionInfo.class, versionInfoDao);
    }
    
    /**
     * Drops the cached entity instances in all three scopes, so later loads build new objects from
     * the database.
     */
    public void clear() {
        appScanConfigDaoConfig.getIdentityScope().clear();
        appInfoDaoConfig.getIdentityScope().clear();
        versionInfoDaoConfig.getIdentityScope().clear();
    }

    public AppScanConfigDao getAppScanConfigDao() {
        return appScanConfigDao;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

}
