package com.cyvolio.fileexplorer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the app's process-wide singletons before a test: each test gets a new application
 * and data folder, and a singleton left by an earlier test would still hold the old ones.
 */
public final class DataSingletons {

    private static final String[] CLASSES = {"provider.dao.DaoUtils", "provider.dao.scan.ScanDaoUtils",
            "provider.FileItemProvider", "provider.FileGroupProvider", "provider.ContentTagProvider",
            "provider.AppScanConfigProvider", "provider.AppInfoDataSource", "provider.VersionInfoQuery",
            "filelist.FileListManager", "filelist.FileListManager2", "filelist.AppScanConfigManager",
            "filelist.AppTagManager", "filelist.ContentTagManager", "model.FavoriteDatabase", "model.AppGarbageDatabase", "model.StorageHelper",
            "video.WeChatVideoManager", "encryption.LockPasswordManager", "controller.FileOperationProgress",
            "model.ClipboardHolder", "model.FlagHolder", "model.FileIconHelper"};

    public static void reset() throws ReflectiveOperationException {
        // Robolectric drops the main looper's queue when a test ends; a main-thread event still
        // queued then would hold the default bus's poster for good, so each test gets a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (String name : CLASSES) {
            Class<?> c;
            try {
                c = Class.forName("com.cyvolio.fileexplorer." + name);
            } catch (ClassNotFoundException notBuilt) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || f.getName().equals("sDaoSession"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
