/*
 * Checks that the launcher hands off two kinds of start intent under Robolectric, with the stub
 * server rule running. A GET_CONTENT pick is passed on to FileViewActivity, and the launcher then
 * finishes. The WeChat video action opens WeChatVideoActivity on tab 1, and the launcher keeps
 * running.
 */
package com.cyvolio.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvolio.fileexplorer.video.WeChatVideoActivity;
import com.cyvolio.fileexplorer.view.FileViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher as another app or the WeChat video action starts it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void handsOnPickAndOpensWeChatVideos() throws Exception {
        // Clears the singletons left by earlier tests before any activity is created.
        DataSingletons.reset();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // setup() runs create, start and resume, so an activity started during those steps is
        // already recorded.
        FileExplorerActivity picker = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(FileViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_GET_CONTENT, next.getAction());
        // The pick path must ask the next screen to select a volume.
        assertTrue(next.getBooleanExtra("select_volume", false));
        assertTrue(picker.isFinishing());

        Intent video = new Intent("android.intent.action.WECHAT_VIDEO");
        FileExplorerActivity home = Robolectric.buildActivity(FileExplorerActivity.class, video).setup().get();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(WeChatVideoActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means this passes only if the launcher set tab_index to 1.
        assertEquals(1, next.getIntExtra("tab_index", 0));
        assertFalse(home.isFinishing());
    }
}
