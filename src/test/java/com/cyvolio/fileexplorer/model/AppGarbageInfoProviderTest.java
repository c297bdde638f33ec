package com.cyvolio.fileexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        assertEquals(Arrays.asList("com.tencent.mobileqq"), CleanupUtil.getNamesForPath(context, "/tencent/MobileQQ"));
        assertEquals(Arrays.asList("/tencent/MicroMsg"), CleanupUtil.getPathsForName(context, "com.tencent.mm"));
        assertTrue(CleanupUtil.isPathCovered(CleanupUtil.getAllPaths(context), "/tencent"));
    }
}
