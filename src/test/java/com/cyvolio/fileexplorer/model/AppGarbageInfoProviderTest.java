/*
 * Checks CleanupUtil's lookups between app package names and storage paths, which are backed by
 * the app database fileexplorer.db. The second test first writes a version-1 schema of that
 * database by hand, with tables but no rows. The first lookup then has to open and upgrade that
 * file, and it must give the same answer as a fresh install.
 */
package com.cyvolio.fileexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvolio.fileexplorer.DataSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppGarbageInfoProviderTest {

    @Before
    public void freshSingletons() throws Exception {
        DataSingletons.reset();
    }

    @Test
    public void packagePathQueryNamesTheOwningApp() {
        Context context = RuntimeEnvironment.getApplication();
        // A path is mapped to its owning package names and a package is mapped to its paths.
        // isPathCovered is then asked about /tencent, a parent of those paths, against the full
        // path list.
        assertEquals(Arrays.asList("com.tencent.mobileqq"), CleanupUtil.getNamesForPath(context, "/tencent/MobileQQ"));
        assertEquals(Arrays.asList("/tencent/MicroMsg"), CleanupUtil.getPathsForName(context, "com.tencent.mm"));
        assertTrue(CleanupUtil.isPathCovered(CleanupUtil.getAllPaths(context), "/tencent"));
    }

    @Test
    public void upgradeFromTheFirstVersionRefillsTheAppData() {
        Context context = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet in a new Robolectric sandbox, and
        // openOrCreateDatabase needs the parent directory to exist.
        context.getDatabasePath("fileexplorer.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("fileexplorer.db"), null);
        old.execSQL("CREATE TABLE app (_id INTEGER PRIMARY KEY, company TEXT, icon BLOB)");
        old.execSQL("CREATE TABLE package (_id INTEGER PRIMARY KEY, app_id INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL UNIQUE)");
        old.execSQL("CREATE TABLE package_data (_id INTEGER PRIMARY KEY, package_id INTEGER NOT NULL, mime_type TEXT NOT NULL,"
                + " data1 INTEGER NOT NULL DEFAULT 0, data2 INTEGER NOT NULL DEFAULT 0, data3 TEXT, data4 TEXT, data5 TEXT)");
        old.execSQL("CREATE TABLE temp_folder (_id INTEGER PRIMARY KEY, deleted INTEGER NOT NULL DEFAULT 0,"
                + " path TEXT NOT NULL UNIQUE, type INTEGER NOT NULL)");
        // Version 1 with empty tables, closed so that the app's own open of the same file sees
        // this version and upgrades from it.
        old.setVersion(1);
        old.close();
        assertEquals(Arrays.asList("com.tencent.mobileqq"), CleanupUtil.getNamesForPath(context, "/tencent/MobileQQ"));
    }
}
