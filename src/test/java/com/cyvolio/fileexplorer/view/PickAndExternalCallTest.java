/*
 * Tests the file browser when another app calls it: a get-content pick returning one file, a
 * folder pick, a shared file moved into a chosen folder, and a zip opened for extraction into a
 * chosen volume and folder. setUp prepares storage holding Docs/a.txt and b.txt through the
 * BrowserTests helpers; each test starts an activity with an explicit intent, drives it with click
 * and checks the result code and data or the files on disk. Move and extract first pass through a
 * short activity that finishes and hands a follow-up intent to FileViewActivity, which the test
 * starts itself.
 */
package com.cyvolio.fileexplorer.view;

import static com.cyvolio.fileexplorer.view.BrowserTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;

import com.cyvolio.fileexplorer.R;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;

/** Another app's calls: pick a file or a folder, move a shared file, extract an archive. */
@RunWith(RobolectricTestRunner.class)
public class PickAndExternalCallTest {
    /**
     * Storage root returned by setUpStorage, set again before every test.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
        write(new File(root, "Docs/a.txt"), "a");
        write(new File(root, "b.txt"), "b");
    }

    @Test
    public void returnsThePickedFile() {
        // setClass aims the intent at FileViewActivity directly, so no intent resolution is
        // involved.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").setClass(app(), FileViewActivity.class);
        FileViewActivity activity = start(FileViewActivity.class, pick);
        click(activity, "Docs");
        click(activity, "a.txt");
        // Choosing a file ends the pick at once, returning its file Uri with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(root, "Docs/a.txt")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void returnsThePickedFolder() {
        Intent pick = new Intent("miui.intent.action.PICK_FOLDER").putExtra("device_index", 1).setClass(app(), FileViewActivity.class);
        FileViewActivity activity = start(FileViewActivity.class, pick);
        // In a folder pick the confirm button shows from the start; the folder returned is the one
        // open when it is pressed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_confirm).getVisibility());
        click(activity, "Docs");
        activity.findViewById(R.id.select_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(root, "Docs")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void movesAFileAnotherAppSendsIntoTheChosenFolder() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(root, "b.txt"))).setClass(app(), FileMoveActivity.class);
        FileMoveActivity move = start(FileMoveActivity.class, send);
        // FileMoveActivity finishes right away; its follow-up intent opens the folder chooser
        // built on the next line.
        assertTrue(move.isFinishing());

        FileViewActivity activity = start(FileViewActivity.class, shadowOf(move).getNextStartedActivity());
        click(activity, "Docs");
        activity.findViewById(R.id.paste_confirm).performClick();
        idle();
        // The source is gone afterwards, so the file was moved, not copied.
        assertFalse(new File(root, "b.txt").exists());
        assertEquals("b", read(new File(root, "Docs/b.txt")));
    }

    @Test
    public void extractsAnArchiveAnotherAppOpensIntoTheChosenVolumeAndFolder() throws Exception {
        // zip4j writes pack.zip holding b.txt, which stays in place.
        new ZipFile(new File(root, "pack.zip")).addFile(new File(root, "b.txt"), new ZipParameters());
        File card = new File(root.getParentFile(), "card");
        card.mkdirs();
        // A second mounted volume beside the root makes the chooser list two volumes.
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "card", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(root, "pack.zip")), "application/zip")
                .setClass(app(), FileExtractActivity.class);
        FileExtractActivity extract = start(FileExtractActivity.class, view);

        FileViewActivity activity = start(FileViewActivity.class, shadowOf(extract).getNextStartedActivity());
        ListView volumes = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(2, volumes.getAdapter().getCount());
        // Row 0 is the volume holding root, as the listing of its names below checks.
        volumes.performItemClick(null, 0, 0);
        idle();
        assertEquals(Arrays.asList("Docs", "b.txt", "pack.zip"), names(activity));
        click(activity, "Docs");
        activity.findViewById(R.id.decompress_confirm).performClick();
        idle();
        // The archive is unpacked into a new folder named after it, Docs/pack.
        assertEquals("b", read(new File(root, "Docs/pack/b.txt")));
        assertEquals(View.GONE, activity.findViewById(R.id.file_view_bottom_bar).getVisibility());
    }
}
