/*
 * Checks that an app-folder config fetched from the ApiServer is merged into AppScanConfigManager
 * next to the folders shipped with the app. The test seeds the server with one app and one folder
 * and fakes a connected Wi-Fi network. It then asks for an update, polls the stored update time
 * until it changes, reloads, and queries both the fetched folder and a shipped one.
 */
package com.cyvolio.fileexplorer.filelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cyvolio.fileexplorer.ApiServerRule;
import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppScanConfigFetchTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void resetData() throws Exception {
        DataSingletons.reset();
    }

    @Test
    public void fetchedAppFolderJoinsTheLocalConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One app with appId 9 and one folder, dirId 901 at /Recordings, linked to each other
        // through that appId.
        api.server.addAppConfig("{\"apps\": [{\"appId\": 9, \"appName\": \"录音机\", \"enAppName\": \"Recorder\","
                + " \"packageName\": \"com.example.recorder\"}], \"appDirs\": [{\"appId\": 9, \"dirId\": \"901\","
                + " \"dirName\": \"/Recordings\", \"dirType\": 1, \"directName\": \"录音\", \"state\": \"enable\","
                + " \"notification\": \"enable\"}]}");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to connected Wi-Fi before the update is requested, replacing
        // the default network state that Robolectric reports.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        AppScanConfigManager manager = AppScanConfigManager.getInstance(context);
        manager.ensureLoaded();
        manager.requestUpdateIfDue();
        // The fetch finishes off the test thread. The loop polls up to 200 times at 50 ms each,
        // about 10 seconds, until the update time is no longer 0. Only after that does reload read
        // the merged data.
        for (int i = 0; i < 200 && AppPreferences.getConfigUpdateTime() == 0; i++) {
            Thread.sleep(50);
        }
        manager.reload();

        AppScanConfig config = manager.getConfigForPath(Environment.getExternalStorageDirectory() + "/Recordings");
        assertEquals(Long.valueOf(901), config.getDirId());
        assertEquals("com.example.recorder", manager.getAppInfo(9).getPackageName());
        assertEquals(2, manager.queryMaxOpVer());
        // the shipped folders stay
        assertEquals(Long.valueOf(4), manager.getConfigForPath(Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv").getDirId());
    }
}
