/*
 * Drives FileViewActivity as the phone tile opens it, over a storage root prepared fresh for each
 * test, and checks what the list, path bar, empty view, menus and volume drop-down show. Each test
 * writes its files before starting the activity, so the first listing already includes them; files
 * added later appear only after a refresh or a navigation. Listing order is read with
 * names(activity) after each action, and several steps call idle() first so that work posted to
 * the main thread has run before the check.
 */
package com.cyvolio.fileexplorer.view;

import static com.cyvolio.fileexplorer.view.BrowserTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;

/** The folder browser as the home screen's phone tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Root of the primary storage for the current test, replaced in each setUp.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
    }

    @Test
    public void listsGoesIntoFoldersAndBackUp() throws Exception {
        write(new File(root, "Docs/a.txt"), "a");
        new File(root, "Empty").mkdirs();
        write(new File(root, "b.txt"), "b");
        FileViewActivity activity = start(FileViewActivity.class, phoneTile());
        // Folders come before files, and the empty folder is still listed: "Docs", "Empty", then
        // "b.txt".
        assertEquals(Arrays.asList("Docs", "Empty", "b.txt"), names(activity));

        click(activity, "Docs");
        assertEquals(Arrays.asList("a.txt"), names(activity));
        // The path gallery's first child is the row of crumbs; crumb 0 is the volume label, and
        // each deeper folder adds a crumb prefixed with " > ".
        ViewGroup pathItems = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.path_gallery)).getChildAt(0);
        assertEquals("Phone", ((TextView) pathItems.getChildAt(0)).getText().toString());
        assertEquals(" > Docs", ((TextView) pathItems.getChildAt(1)).getText().toString());

        // Tapping the first crumb jumps straight back to the root.
        pathItems.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("Docs", "Empty", "b.txt"), names(activity));

        click(activity, "Empty");
        // An empty folder shows the empty view instead of rows, and going back must hide it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(Arrays.asList("Docs", "Empty", "b.txt"), names(activity));

        // At the root there is no folder to go back to, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortsShowsHiddenFilesAndRefreshes() throws Exception {
        write(new File(root, "x.txt"), "xxxxxx").setLastModified(1000000L);
        write(new File(root, "y.log"), "y").setLastModified(3000000L);
        write(new File(root, "z.doc"), "zzz").setLastModified(2000000L);
        write(new File(root, ".secret"), "s");
        FileViewActivity activity = start(FileViewActivity.class, phoneTile());
        // The dot-file ".secret" is hidden by default, so three names show, sorted by name.
        assertEquals(Arrays.asList("x.txt", "y.log", "z.doc"), names(activity));

        menu(activity, R.id.sort_size);
        // Size sort is largest first: x.txt has 6 bytes, z.doc 3 and y.log 1.
        assertEquals(Arrays.asList("x.txt", "z.doc", "y.log"), names(activity));
        menu(activity, R.id.sort_date);
        // Date sort is newest first by the modification times set above: y.log at 3000000, z.doc
        // at 2000000, x.txt at 1000000.
        assertEquals(Arrays.asList("y.log", "z.doc", "x.txt"), names(activity));
        // Name order is restored so that the hidden-file and refresh checks below compare against
        // alphabetical lists.
        menu(activity, R.id.sort_name);

        // show_hide toggles. The first use shows ".secret", which sorts ahead of the letters, and
        // the second use hides it again.
        menu(activity, R.id.show_hide);
        assertEquals(Arrays.asList(".secret", "x.txt", "y.log", "z.doc"), names(activity));
        menu(activity, R.id.show_hide);
        assertEquals(Arrays.asList("x.txt", "y.log", "z.doc"), names(activity));

        write(new File(root, "new.txt"), "n");
        // new.txt was written after the list loaded, so it appears only after refresh.
        menu(activity, R.id.refresh);
        assertEquals(Arrays.asList("new.txt", "x.txt", "y.log", "z.doc"), names(activity));
        menu(activity, R.id.sort_type);
        // Type sort groups by extension, doc before log before txt, and keeps name order inside a
        // group, so new.txt comes before x.txt.
        assertEquals(Arrays.asList("z.doc", "y.log", "new.txt", "x.txt"), names(activity));
    }

    @Test
    public void switchesVolumeFromTheDropDown() throws Exception {
        // The card folder is a sibling of the phone root, so its files never show in the phone
        // listing.
        File card = new File(root.getParentFile(), "card");
        write(new File(card, "on_card.txt"), "c");
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        write(new File(root, "on_phone.txt"), "p");
        FileViewActivity activity = start(FileViewActivity.class, phoneTile());
        assertEquals(Arrays.asList("on_phone.txt"), names(activity));

        activity.findViewById(R.id.volume_switch).performClick();
        ListView volumes = (ListView) activity.findViewById(R.id.volumes_list);
        assertEquals(View.VISIBLE, volumes.getVisibility());
        // Two rows: the phone volume and the added card.
        assertEquals(2, volumes.getAdapter().getCount());
        // Builds the view for the card row and clicks it; choosing a volume closes the drop-down
        // and lists that volume's root.
        volumes.getAdapter().getView(1, null, volumes).performClick();
        idle();
        assertEquals(View.GONE, volumes.getVisibility());
        assertEquals(Arrays.asList("on_card.txt"), names(activity));
    }

    @Test
    public void storageTileOpensTheSdCard() throws Exception {
        File card = new File(root.getParentFile(), "sdcard1");
        write(new File(card, "on_card.txt"), "c");
        // The card is marked removable as well as mounted.
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sdcard1",
                card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // as the home screen's tile for a mounted removable volume opens it (MainController's command 4)
        FileViewActivity activity = start(FileViewActivity.class,
                new Intent(app(), FileViewActivity.class).putExtra("device_index", 3));
        // Only the card's file is listed, so this extra opened the removable volume rather than
        // the phone root.
        assertEquals(Arrays.asList("on_card.txt"), names(activity));
    }
}
