/*
 * Runs a full FileListManager2 scan over files laid out on Robolectric's external storage, then
 * checks the indexes the scan built. These are time groups per app folder, category groups, the
 * expiring-video list, and the per-app and content tag counts. Modification times are set relative
 * to now so that grouping and expiry give the same result on every run. The scan reports through a
 * listener that runs on the main looper, so the test idles that looper while it polls.
 * FileListManager, AppTagManager and ContentTagProvider then read back what the scan stored.
 */
package com.cyvolio.fileexplorer.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.cyvolio.fileexplorer.provider.ContentTagProvider;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.ContentTag;

import com.cyvolio.fileexplorer.DataSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileListScanTest {

    @Before
    public void freshSingletons() throws Exception {
        DataSingletons.reset();
    }

    /** Folders the shipped scan.db names, in its case, on Robolectric's storage root (its path has capitals). */
    private static void make(String path, long time) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // The relative path is written as the file's content, so each file's size equals the
        // length of its path.
        Files.write(f.toPath(), path.getBytes());
        // This is set after the write because writing the file resets its modification time to
        // now.
        f.setLastModified(time);
    }

    @Test
    public void scanIndexesAppFoldersIntoGroupsAndTags() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 10);
        // slot is yesterday at ten past the current hour. For example, at 15:42 now, a.jpg is
        // dated 15:10 and b.jpg 15:11, so they share a half-hour group, while c.jpg at 12:10 falls
        // into a group of its own.
        long slot = c.getTimeInMillis() - 24 * 3600 * 1000L;
        make("tencent/MicroMsg/WeiXin/a.jpg", slot);
        make("tencent/MicroMsg/WeiXin/b.jpg", slot + 60000);
        make("tencent/MicroMsg/WeiXin/c.jpg", slot - 3 * 3600 * 1000L);
        make("tencent/QQfile_recv/report.pdf", slot);
        make("DCIM/Camera/p.jpg", slot);
        // a WeChat temp video from 13 days ago: it expires next
        String video = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/video/v.mp4";
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Anchoring the time to noon 13 days ago keeps the video's age the same whatever time of
        // day the test runs.
        make(video, noon.getTimeInMillis() - 13 * 24 * 3600 * 1000L);
        // WeChat's saved copy of that video, the same size, is left out; its dir is scanned for mp4 alone
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/WeiXin/saved.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), video.getBytes());
        make("Pictures/WeiXin/saved.txt", slot);

        final List<Integer> found = new ArrayList<>();
        FileListManager2 manager = FileListManager2.getInstance(context);
        manager.addListener(new FileListManager2.ScanListener() {
            public void onScanStarted() { }
            public void onScanFinished(int newCount) { found.add(newCount); }
        });
        // The test polls instead of asserting right away, idling the main looper on each pass so
        // the listener's onScanFinished can run and record the count.
        manager.scan(true);
        for (int i = 0; i < 200 && found.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The six new files are a, b and c.jpg, report.pdf, p.jpg and v.mp4. Neither saved.mp4 nor
        // saved.txt is counted.
        assertEquals(Integer.valueOf(6), found.get(0));

        FileListManager lists = FileListManager.getInstance(context);
        // by app folder and time: WeChat's pictures form two half-hour groups, newest first, then the video
        List<AppTagInfo> wechat = lists.queryCategory("com.tencent.mm", null).groups;
        // The three groups are a.jpg with b.jpg, then c.jpg alone, then the video.
        assertEquals(3, wechat.size());
        assertEquals(2, wechat.get(0).items.size());
        assertEquals(1, wechat.get(1).items.size());
        // by category
        List<AppTagInfo> docs = lists.queryCategory(null, FileConstants.FileCategory.Doc).groups;
        assertEquals(1, docs.size());
        assertEquals("report.pdf", docs.get(0).items.get(0).getFileName());
        assertEquals(5, lists.queryCategory(null, null).groups.size());
        List<AppTagInfo> expiring = lists.queryExpireVideos().groups;
        assertEquals(1, expiring.size());
        assertEquals("v.mp4", expiring.get(0).items.get(0).getFileName());
        // the video changed since the scan: it leaves the list, and its emptied group with it
        new File(Environment.getExternalStorageDirectory(), video).setLastModified(System.currentTimeMillis());
        assertEquals(0, lists.queryExpireVideos().groups.size());

        Map<String, Integer> appTags = new HashMap<>();
        for (AppTag tag : AppTagManager.getInstance().getTags()) {
            appTags.put(tag.getPackageName(), tag.getFileCount());
        }
        // The MicroMsg count of 4 covers the three pictures plus the video. The camera package
        // gets no tag, even though p.jpg was scanned.
        assertEquals(4, (int) appTags.get("com.tencent.mm"));
        assertEquals(1, (int) appTags.get("com.tencent.mobileqq"));
        assertFalse(appTags.containsKey("com.xlredapple.camera"));

        Map<String, Integer> contentTags = new HashMap<>();
        for (ContentTag tag : ContentTagProvider.getInstance().findAll()) {
            // pickLocalizedValue reduces each stored tag name to a single display string, and the
            // assertions below use the English names as keys.
            contentTags.put(FileUtils.pickLocalizedValue(tag.getTagName()), tag.getFileCount());
        }
        assertEquals(4, (int) contentTags.get("WeChat"));
        assertEquals(1, (int) contentTags.get("Videos"));
        assertEquals(1, (int) contentTags.get("QQ"));
        assertEquals(1, (int) contentTags.get("Photos"));
    }
}
