/*
 * Exercises each file operation of FileViewActivity through the controls a user would reach: the
 * options menu, the selection action bar, the paste and decompress bars, and taps on list rows.
 * Every test starts in the storage root with a folder "Docs" holding a one-byte a.txt, plus a
 * two-byte b.txt, so sizes and listings can be asserted exactly. Dialogs are driven by helpers
 * that read the latest dialog and type into it. An error dialog opens while the dialog that raised
 * it stays showing, which is why some steps address an earlier dialog explicitly. Results are
 * checked both on disk and in the list shown.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Each operation of the browser, started from its menu, action bar, paste bar or list. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    /**
     * Root of the storage prepared for each test.
     */
    File root;
    /**
     * The browser is started at the root after the fixture files are written, so its first listing
     * includes them.
     */
    FileViewActivity activity;

    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
        write(new File(root, "Docs/a.txt"), "a");
        write(new File(root, "b.txt"), "bb");
        activity = start(FileViewActivity.class, phoneTile());
    }

    /**
     * Body text of a message dialog, read from its R.id.message view.
     */
    static String message(BaseAlertDialog dialog) {
        return text(dialog, R.id.message);
    }

    static String text(BaseAlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the open list dialog by its label. */
    static void chooseItem(String label) {
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their toString label. A matching item is clicked and the loop
            // keeps scanning, so every item with that label is clicked.
            if (label.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        // Lets the click's follow-up work run before the caller checks its effect.
        idle();
    }

    @Test
    public void newFolderRefusesEmptyAndExistingNames() {
        menu(activity, R.id.new_folder);
        BaseAlertDialog nameDialog = dialog();
        // A name made only of blanks counts as empty and is rejected with a toast, not a dialog.
        input("  ");
        assertEquals(activity.getString(R.string.folder_name_empty), ShadowToast.getTextOfLatestToast());
        // A name that already exists raises an error dialog, while the name dialog stays open for
        // another try.
        input("Docs");
        assertEquals(activity.getString(R.string.fail_to_create_folder), message(dialog()));
        assertTrue(nameDialog.isShowing());

        // The latest dialog is now the error, so the name is typed into the saved name dialog.
        input(nameDialog, "Photos");
        assertTrue(new File(root, "Photos").isDirectory());
        // The new folder is appended after the existing rows instead of being sorted among them.
        assertEquals(Arrays.asList("Docs", "b.txt", "Photos"), names(activity));
    }

    @Test
    public void renameRefusesEmptyAndExistingNames() throws Exception {
        write(new File(root, "c.txt"), "c");
        select(activity, "b.txt");
        action(activity, R.id.action_rename);
        input("");
        assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        // Renaming onto an existing name fails and leaves that file's content "c" untouched.
        input("c.txt");
        assertEquals(activity.getString(R.string.fail_to_rename), message(dialog()));
        assertEquals("c", read(new File(root, "c.txt")));

        // The row is selected again before the rename is retried.
        select(activity, "b.txt");
        action(activity, R.id.action_rename);
        input("d.txt");
        assertFalse(new File(root, "b.txt").exists());
        // The content "bb" moves with the file under its new name.
        assertEquals("bb", read(new File(root, "d.txt")));
        assertTrue(names(activity).contains("d.txt"));
    }

    @Test
    public void deletesAfterConfirming() {
        select(activity, "Docs");
        action(activity, R.id.action_delete);
        // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
        dialog().getButton(-1).performClick();
        idle();
        // The folder is deleted together with its contents.
        assertFalse(new File(root, "Docs").exists());
        assertEquals(Arrays.asList("b.txt"), names(activity));
    }

    @Test
    public void copiesAndMovesThroughThePasteBar() throws Exception {
        select(activity, "b.txt");
        action(activity, R.id.action_copy);
        // Copy shows the paste bar, which stays in place while the user navigates to the target
        // folder.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paste_confirm).getVisibility());
        click(activity, "Docs");
        activity.findViewById(R.id.paste_confirm).performClick();
        idle();
        assertEquals("bb", read(new File(root, "Docs/b.txt")));
        // A copy leaves the source in place.
        assertTrue(new File(root, "b.txt").exists());
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(activity));
        // Pasting ends the operation and hides the bottom bar.
        assertEquals(View.GONE, activity.findViewById(R.id.file_view_bottom_bar).getVisibility());

        select(activity, "a.txt");
        action(activity, R.id.action_move);
        // While the move is pending, back goes up to the root, which becomes the paste target.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.paste_confirm).performClick();
        idle();
        assertFalse(new File(root, "Docs/a.txt").exists());
        assertEquals("a", read(new File(root, "a.txt")));
        // A move removes the source, so a.txt now sits in the root and Docs is empty.
        assertEquals(Arrays.asList("Docs", "a.txt", "b.txt"), names(activity));
    }

    @Test
    public void compressesToZipAndExtractsHere() throws Exception {
        new File(root, "Docs/Empty").mkdirs();
        select(activity, "Docs");
        action(activity, R.id.action_compress);
        // The suggested archive name is the selected item's name plus ".zip".
        assertEquals("Docs.zip", ((EditText) dialog().findViewById(R.id.text)).getText().toString());
        // Typing "pack" yields "pack.zip", so the extension is added when it is left out.
        input("pack");
        assertTrue(new ZipFile(new File(root, "pack.zip")).isValidZipFile());

        // Deleting the original first proves that the extracted a.txt comes from the archive.
        new File(root, "Docs/a.txt").delete();
        click(activity, "pack.zip");
        // Extract-here unpacks into a folder named after the archive, pack/, and keeps the inner
        // folder structure, including the empty folder.
        chooseItem(activity.getString(R.string.decompress_to_here));
        assertEquals("a", read(new File(root, "pack/Docs/a.txt")));
        assertTrue(new File(root, "pack/Docs/Empty").isDirectory());

        click(activity, "pack.zip");
        // Extract-to shows a target bar; navigating into Docs and confirming unpacks the archive
        // into Docs/pack/.
        chooseItem(activity.getString(R.string.decompress_to));
        click(activity, "Docs");
        activity.findViewById(R.id.decompress_confirm).performClick();
        idle();
        assertEquals("a", read(new File(root, "Docs/pack/Docs/a.txt")));
    }

    @Test
    public void asksForTheArchivePasswordAgainWhenWrong() throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("right");
        // Zip4j standard encryption with the password "right" packs b.txt into secret.zip.
        new ZipFile(new File(root, "secret.zip")).addFile(new File(root, "b.txt"), parameters);
        // The archive was written after the listing loaded, so it shows only after a refresh.
        menu(activity, R.id.refresh);

        click(activity, "secret.zip");
        chooseItem(activity.getString(R.string.decompress_to_here));
        assertEquals(activity.getString(R.string.decompress_input_password), message(dialog()));
        input("wrong");
        // A wrong password shows an error and asks again, and nothing has been extracted yet.
        assertEquals(activity.getString(R.string.decompress_password_error), message(dialog()));
        assertFalse(new File(root, "secret").exists());
        input("right");
        assertEquals("bb", read(new File(root, "secret/b.txt")));
    }

    @Test
    public void sharesFilesButNotFolders() {
        select(activity, "b.txt");
        action(activity, R.id.action_send);
        // Sharing goes through a chooser. The real ACTION_SEND intent sits inside it as
        // EXTRA_INTENT and carries the file Uri as EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(root, "b.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        select(activity, "Docs");
        action(activity, R.id.action_send);
        // A folder cannot be sent, so an error dialog appears instead of the chooser.
        assertEquals(activity.getString(R.string.error_info_cant_send_folder), message(dialog()));
    }

    @Test
    public void showsPropertiesWithTheFolderSize() {
        select(activity, "Docs");
        action(activity, R.id.action_info);
        FileInfoDialog info = (FileInfoDialog) dialog();
        // The folder size is the sum of its contents: Docs holds only the one-byte a.txt, so the
        // size is 1 byte.
        assertEquals(FileSizeFormatter.formatSize(activity, 1), text(info, R.id.information_size));
        assertEquals(new File(root, "Docs").getPath(), text(info, R.id.information_location));
        assertEquals(activity.getString(R.string.yes), text(info, R.id.information_canread));
        // "Docs" has no leading dot, so it is not hidden.
        assertEquals(activity.getString(R.string.no), text(info, R.id.information_ishidden));
    }

    @Test
    public void addsToAndRemovesFromFavourites() {
        String path = new File(root, "b.txt").getPath();
        select(activity, "b.txt");
        action(activity, R.id.action_favorite);
        // The favourite state is read back from the database rather than from the screen.
        assertTrue(FavoriteDatabase.getInstance(activity).isFavorite(path));
        select(activity, "b.txt");
        action(activity, R.id.action_unfavorite);
        assertFalse(FavoriteDatabase.getInstance(activity).isFavorite(path));
    }

    @Test
    public void opensAFileWithAViewerOfItsType() throws Exception {
        // A viewer activity with a filter for file Uris of type text/plain is registered, so the
        // package manager can resolve the view intent.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        // A tap on a file, unlike a tap on a folder, opens it instead of navigating into it.
        click(activity, "b.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows from the ".txt" extension.
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(new File(root, "b.txt")), view.getData());
    }
}
