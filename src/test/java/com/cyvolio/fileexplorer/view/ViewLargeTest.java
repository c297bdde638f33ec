/*
 * Starts the browser on a Pics folder that holds three images and one text file, clicks an image,
 * and starts the viewer from the Intent the browser fired, because Robolectric records started
 * activities rather than launching them. The tests check that paging covers only the images, that
 * the toolbar title shows folder and 1-based position, the favourite, send, info and delete
 * actions, the FileOpener path that leaves out non-images, and handing the picture to another app
 * or to the lock pattern screen.
 */
package com.cyvolio.fileexplorer.view;

import static com.cyvolio.fileexplorer.view.BrowserTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOpener;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The image viewer, opened from the browser on one picture of a folder. */
@RunWith(RobolectricTestRunner.class)
public class ViewLargeTest {
    File root;
    File pics;

    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
        pics = new File(root, "Pics");
        // Only three of the four files are images; notes.txt is the one the viewer leaves out, so
        // the pager counts 3. The contents are single characters, not picture data.
        write(new File(pics, "one.jpg"), "1");
        write(new File(pics, "notes.txt"), "n");
        write(new File(pics, "two.png"), "2");
        write(new File(pics, "three.jpg"), "3");
    }

    ViewLargeActivity openFromBrowser(String name) {
        FileViewActivity browser = start(FileViewActivity.class, phoneTile());
        click(browser, "Pics");
        click(browser, name);
        // The click only records the viewer Intent; the test checks its target and starts the
        // activity itself.
        Intent viewer = shadowOf(browser).getNextStartedActivity();
        assertEquals(ViewLargeActivity.class.getName(), viewer.getComponent().getClassName());
        return start(ViewLargeActivity.class, viewer);
    }

    static String title(ViewLargeActivity activity) {
        return ((TextView) activity.findViewById(R.id.tool_bar).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagesThroughTheFolderImages() {
        ViewLargeActivity activity = openFromBrowser("three.jpg");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // three.jpg is at pager index 1 of the three images, and the title shows that 1-based with
        // the total, as (2/3).
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pics (2/3)", title(activity));
        pager.setCurrentItem(2);
        idle();
        assertEquals("Pics (3/3)", title(activity));
    }

    @Test
    public void favouritesSendsShowsInfoAndDeletes() {
        ViewLargeActivity activity = openFromBrowser("one.jpg");
        String path = new File(pics, "one.jpg").getPath();
        action(activity, R.id.action_favorite);
        assertTrue(FavoriteDatabase.getInstance(activity).isFavorite(path));

        action(activity, R.id.action_send);
        // The started Intent carries the send Intent under EXTRA_INTENT, as a chooser does; the
        // shared stream is the file Uri.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        action(activity, R.id.action_info);
        assertEquals(path, ((TextView) dialog().findViewById(R.id.information_location)).getText().toString());

        action(activity, R.id.action_delete);
        // -1 is the positive button, which confirms the delete.
        dialog().getButton(-1).performClick();
        idle();
        assertFalse(new File(path).exists());
        // Deleting also drops the path from the favourites, and the pager shrinks to the two
        // images left.
        assertFalse(FavoriteDatabase.getInstance(activity).isFavorite(path));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_pager)).getAdapter().getCount());
    }

    @Test
    public void fileOpenerHandsTheViewerEveryImageOfTheList() {
        FileViewActivity browser = start(FileViewActivity.class, phoneTile());
        // notes.txt sits between the two images and index 2 points at two.png; the viewer leaves
        // out the text file, keeping two pages, so two.png becomes the second, hence (2/2).
        FileOpener.openFileWithApp(browser, Arrays.asList(new DownloadInfo(new File(pics, "one.jpg").getPath(), "jpg"),
                new DownloadInfo(new File(pics, "notes.txt").getPath(), "txt"),
                new DownloadInfo(new File(pics, "two.png").getPath(), "png")), 2, "Pics", null, "", "", true);
        ViewLargeActivity activity = start(ViewLargeActivity.class, shadowOf(browser).getNextStartedActivity());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_pager)).getAdapter().getCount());
        assertEquals("Pics (2/2)", title(activity));
    }

    @Test
    public void opensWithAnotherAppAndMovesToTheSafeBox() throws Exception {
        // Registers an outside activity with an ACTION_VIEW filter for file Uris of image types,
        // so the open action has an app to resolve to.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType("image/*");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        ViewLargeActivity activity = openFromBrowser("two.png");
        String path = new File(pics, "two.png").getPath();

        action(activity, R.id.action_open);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(path)), view.getData());

        action(activity, R.id.action_private);
        Intent lock = shadowOf(activity).getNextStartedActivity();
        // The private action starts the lock pattern screen with the image path as the one entry
        // of extra_encrypt_paths.
        assertEquals("com.cyvolio.fileexplorer.view.SimpleLockPatternActivity", lock.getComponent().getClassName());
        assertEquals(Arrays.asList(path), lock.getStringArrayListExtra("extra_encrypt_paths"));
    }
}
