/*
 * Tests the remote ("hot") video tab, the upload picker and the report screen against a stub
 * ApiServer on a free port. Before each test the app's data holders are reset, and a system
 * property points every request at that server; after the test the property is cleared and the
 * server stops. Videos are put on the server through the app's own UploadManager (shareOnServer).
 * Server state is read back with the app's list request (listed). waitFor polls a condition while
 * letting both background threads and the main looper run. LocalVideoTest reuses waitFor.
 */
package com.cyvolio.fileexplorer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.video.VideoListRequest;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.InnerWebActivity;
import com.cyvolio.fileexplorer.view.TestMediaProvider;
import com.cyvolio.hotvideo.UploadCallback;
import com.cyvolio.hotvideo.UploadEntry;
import com.cyvolio.hotvideo.UploadManager;
import com.cyvolio.stubserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The hot tab, the upload and the report screens against the server replacement (stubs/), on a free port. */
@RunWith(RobolectricTestRunner.class)
public class HotVideoTest {

    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        DataSingletons.reset();
        // Port 0 gives each test a fresh server on a free port, with no videos left over from
        // earlier tests.
        server = ApiServer.start(0);
        // Must be set before any activity or request is created, or those requests would not reach
        // the stub server.
        System.setProperty(FileExplorerRequestBase.SERVER_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not send requests to a stopped server's URL.
        System.clearProperty(FileExplorerRequestBase.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Up to 200 rounds; each sleeps 50 ms of real time for worker threads and then advances the
     * main looper by 50 ms so posted callbacks and delayed messages run. That is about 10 s at
     * most. On timeout it returns silently, so callers assert the condition afterwards.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The server's videos, newest first, through the app's own file.list request. */
    private List<VideoItem> listed() throws Exception {
        VideoListRequest list = new VideoListRequest();
        list.category = "weichat";
        list.pageSize = 20;
        // Runs the list request through ErrorHandler.execute and parses the reply with the same
        // code the tabs use, so the assertions see what the app would see.
        return WeChatVideoManager.getInstance(context).parseVideoList(ErrorHandler.execute(context, list));
    }

    /**
     * The file's content is its name plus " frames". The upload callbacks do nothing; tests check
     * the outcome through the server's list instead.
     */
    private void shareOnServer(String name) throws Exception {
        File clip = new File(Files.createTempDirectory("clips").toFile(), name);
        Files.write(clip.toPath(), (name + " frames").getBytes());
        UploadManager.getInstance().upload(context, Collections.singletonList(clip.getPath()), new UploadCallback() {
            public void onPending(List<UploadEntry> entries) { }
            public void onProgress(int finishedCount, int totalCount, String msg) { }
            public void onUploaded(List<UploadEntry> entries) { }
            public void onCommitted(List<UploadEntry> entries) { }
            public void onFinished(boolean status) { }
        });
    }

    @Test
    public void hotTabListsTheServersVideosAndCountsALike() throws Exception {
        shareOnServer("cat.mp4");
        // as the home screen's WeChat video tag opens it
        Intent intent = new Intent(context, WeChatVideoActivity.class).putExtra("tab_index", 1);
        WeChatVideoActivity activity = Robolectric.buildActivity(WeChatVideoActivity.class, intent).setup().get();
        // The tab's fragment carries a tag built from the pager's id and the tab index, here 1 for
        // the hot tab.
        RemoteVideoFragment hot = (RemoteVideoFragment) activity.getFragmentManager()
                .findFragmentByTag("fragment:" + R.id.view_pager + ":1");
        waitFor(() -> hot.adapter.getCount() == 1);
        assertEquals("cat.mp4", hot.adapter.getVideo(0).title);

        // The row is built straight from the adapter and never attached to a window. Its like and
        // share counters still change in place once the server answers, which the waits below rely
        // on.
        View row = hot.adapter.getView(0, null, hot.listView);
        row.findViewById(R.id.video_like).performClick();
        TextView likes = (TextView) row.findViewById(R.id.title_video_like);
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals("1", likes.getText().toString());
        assertEquals(1, listed().get(0).praiseNum);
        // The like is also recorded locally, keyed by the video's gcid.
        assertTrue(WeChatVideoManager.getInstance(context).likeStore.isLiked(hot.adapter.getGcid(0)));

        // sharing: the Umeng stand-in has no service behind it, the server still counts the share
        row.findViewById(R.id.video_share).performClick();
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // Taps the first platform in the share dialog's grid.
        platforms.performItemClick(null, 0, 0);
        assertEquals("No share service is available", ShadowToast.getTextOfLatestToast());
        TextView shares = (TextView) row.findViewById(R.id.title_video_share);
        waitFor(() -> "1".equals(shares.getText().toString()));
        assertEquals(1, listed().get(0).shareNum);
    }

    @Test
    public void loadMoreFetchesTheOlderVideosAfterARefresh() throws Exception {
        for (int i = 0; i < 12; i++) {
            shareOnServer("clip" + i + ".mp4");
        }
        Intent intent = new Intent(context, WeChatVideoActivity.class).putExtra("tab_index", 1);
        WeChatVideoActivity activity = Robolectric.buildActivity(WeChatVideoActivity.class, intent).setup().get();
        RemoteVideoFragment hot = (RemoteVideoFragment) activity.getFragmentManager()
                .findFragmentByTag("fragment:" + R.id.view_pager + ":1");
        // The first page holds 10 of the 12 videos, newest first.
        waitFor(() -> hot.adapter.getCount() == 10);
        // Added after the first page has loaded, so only a refresh can bring it in.
        shareOnServer("new.mp4");
        // pulled down from the top and let go
        long now = SystemClock.uptimeMillis();
        // A drag from y = 10 down to y = 400, then release, is the pull-down that starts a
        // refresh. All three events share one timestamp.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            hot.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // 11 = the 10 rows shown so far plus new.mp4 at the top. The 12 clips and new.mp4 make 13
        // on the server, and clip1 and clip0 are still missing.
        waitFor(() -> hot.adapter.getCount() == 11 && !hot.listView.isRefreshing());
        assertEquals("new.mp4", hot.adapter.getVideo(0).title);

        // the "load more" footer, last in the list, is still shown and brings the two older ones
        ListAdapter rows = hot.listView.getAdapter();
        // The footer is the last row of the list view's own adapter, which is not the video
        // adapter. A positive height for its first child means it is shown.
        View footer = ((ViewGroup) rows.getView(rows.getCount() - 1, null, hot.listView)).getChildAt(0);
        assertTrue(footer.getLayoutParams().height > 0);
        footer.performClick();
        waitFor(() -> hot.adapter.getCount() == 13);
        // Loading more appends the two oldest clips, so clip0 ends up last at index 12.
        assertEquals("clip0.mp4", hot.adapter.getVideo(12).title);
    }

    @Test
    public void pickedVideoIsUploadedAndThenListed() throws Exception {
        File clip = new File(Files.createTempDirectory("camera").toFile(), "bird.mp4");
        Files.write(clip.toPath(), "bird frames".getBytes());
        // The picker reads its videos from MediaStore, here backed by a test provider that holds
        // the single inserted row.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, clip.getPath());
        values.put(MediaStore.MediaColumns.SIZE, clip.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);

        // the WeChat video screen's upload button opens the picker
        WeChatVideoActivity videos = Robolectric.buildActivity(WeChatVideoActivity.class).setup().get();
        videos.findViewById(R.id.more).performClick();
        Intent started = shadowOf(videos).getNextStartedActivity();
        VideoUploadAcivity activity = Robolectric.buildActivity(VideoUploadAcivity.class, started).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Selects the first row before the upload button is pressed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        activity.findViewById(R.id.btn_upload).performClick();
        // Robolectric's network is a mobile one, so the upload is confirmed first
        ((BaseAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !listed().isEmpty());
        assertEquals("bird.mp4", listed().get(0).title);
        // The size recorded on the server must equal the local file's length.
        assertEquals(clip.length(), listed().get(0).size);

        // the menu's agreement opens in the in-app web page
        activity.findViewById(R.id.more).performClick();
        // The menu item is handed straight to the activity's listener rather than tapped in a
        // shown pop-up.
        activity.popupListener.onMenuItemClick(activity.morePopup.getMenu().findItem(R.id.menu_agreement));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "agreement", web.getDataString());
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        shareOnServer("dog.mp4");
        // Reading back from the server gives the gcid and rowkey that the report screen needs in
        // its extras.
        VideoItem video = listed().get(0);
        // as ReportDialogListener opens it from the hot tab's menu
        Intent intent = new Intent(context, VideoReportActivity.class)
                .putExtra("video_gcid", video.gcid).putExtra("video_rowkey", video.rowkey);
        VideoReportActivity activity = Robolectric.buildActivity(VideoReportActivity.class, intent).setup().get();
        View send = activity.findViewById(R.id.btn_report);
        // Send takes no tap until a reason is chosen
        assertFalse(send.isEnabled());
        // Chooses the reason at position 2, which is what enables Send.
        activity.reasonList.performItemClick(null, 2, 2);
        send.performClick();
        // The activity finishes once the report succeeds, which the success toast confirms.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.remote_video_report_success), ShadowToast.getTextOfLatestToast());
    }
}
