/*
 * Tests the local video tab and the full-screen player with Robolectric, resetting the app's data
 * holders before each test and reusing HotVideoTest.waitFor for polling. The local tab only shows
 * files in WeChat's video folder after FileListManager2 has scanned them. It lists them newest
 * first by modification time and deletes one through a confirmation dialog. The player test
 * registers a fake media duration with ShadowMediaPlayer and starts FullScreenActivity the way the
 * inline player does. It stops and resumes the activity twice, then lets the clip run out, after
 * which the activity must finish.
 */
package com.cyvolio.fileexplorer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.player.VideoPlayerManager;
import com.cyvolio.fileexplorer.player.VideoPlayerView;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The local tab (WeChat's video folder) and the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshData() throws Exception {
        DataSingletons.reset();
    }

    /**
     * Creates missing parent folders, writes "<name> frames" and sets the modification time from
     * the argument, so the tests control the order in which clips are listed.
     */
    private static File clip(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (name + " frames").getBytes());
        f.setLastModified(time);
        return f;
    }

    @Test
    public void localTabListsWeChatsVideosAndDeletesOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // WeChat keeps its videos in tencent/MicroMsg/<account hash>/video (scan.db's video folder),
        // on Robolectric's storage root, whose path has capitals
        File folder = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef/video");
        // older is two hours old and newer one hour old, so newer must come first.
        long now = System.currentTimeMillis();
        File older = clip(folder, "older.mp4", now - 7200000L);
        File newer = clip(folder, "newer.mp4", now - 3600000L);

        // as the home screen's WeChat video tag opens it
        Intent intent = new Intent(context, WeChatVideoActivity.class).putExtra("tab_index", 0);
        WeChatVideoActivity activity = Robolectric.buildActivity(WeChatVideoActivity.class, intent).setup().get();
        WeChatVideoFragment local = (WeChatVideoFragment) activity.getFragmentManager()
                .findFragmentByTag("fragment:" + R.id.view_pager + ":0");
        // a rescan (as a pull on the list starts one) indexes the folder, and the tab reloads
        FileListManager2.getInstance(context).scan(true);
        HotVideoTest.waitFor(() -> local.adapter.getCount() == 2);
        assertEquals(newer.getPath(), local.adapter.getVideo(0).path);
        assertEquals(older.getPath(), local.adapter.getVideo(1).path);

        // Builds the row of the older clip at position 1. On this tab its video_like button
        // deletes the file after a confirmation dialog.
        View row = local.adapter.getView(1, null, null);
        row.findViewById(R.id.video_like).performClick();
        BaseAlertDialog confirm = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HotVideoTest.waitFor(() -> local.adapter.getCount() == 1);
        // The delete removes the file from disk, not just from the list.
        assertFalse(older.exists());
        assertEquals(newer.getPath(), local.adapter.getVideo(0).path);
    }

    @Test
    public void fullScreenPlaysALocalFileAndLeavesAtTheEnd() throws Exception {
        File clip = clip(Files.createTempDirectory("videos").toFile(), "clip.mp4", System.currentTimeMillis());
        Uri uri = Uri.fromFile(clip);
        // Registers a fake duration of 2000 ms and a preparation delay of 100 ms for this file, so
        // the shadow player can prepare it and play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(2000, 100));

        // as the inline player's full-screen button opens it
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenActivity.start(list, uri, "clip", "", "local", String.valueOf(clip.length()));
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<FullScreenActivity> screen = Robolectric.buildActivity(FullScreenActivity.class, started).setup();
        FullScreenActivity activity = screen.get();
        HotVideoTest.waitFor(() -> VideoPlayerManager.getInstance().getVideoView().isPlaying());
        assertTrue(VideoPlayerManager.getInstance().getVideoView().isPlaying());

        // leaving (home) stops the player and coming back plays on with the loading cover gone, twice
        VideoPlayerView view = VideoPlayerManager.getInstance().getVideoView();
        for (int i = 0; i < 2; i++) {
            // Each round is the lifecycle of leaving with the home button and coming back.
            screen.pause().stop();
            assertFalse(view.isPlaying());
            screen.restart().resume();
            HotVideoTest.waitFor(view::isPlaying);
            assertEquals(View.GONE, view.findViewById(R.id.loading_layout).getVisibility());
        }

        // Three seconds of looper time passes the 2000 ms duration, so playback completes and the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
