/*
 * Runs the file browser against a live samba share that SmbShareTest starts once per class, so
 * files in its share folder carry over from one test to the next. Each setUp reseeds docs, empties
 * backup, starts the browser, injects a search result naming the server into the LAN search worker
 * and opens that server from the volume list. The tests then list the share, copy files from the
 * share to the phone and to another share folder, and delete a share file.
 */
package com.cyvolio.fileexplorer.view;

import static com.cyvolio.fileexplorer.view.BrowserTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.smb.SmbDeviceSearchManager;
import com.cyvolio.fileexplorer.smb.SmbDeviceSearcher;
import com.cyvolio.fileexplorer.smb.SmbShareTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** A LAN server in the browser, against the samba of SmbShareTest. */
@RunWith(RobolectricTestRunner.class)
public class SmbBrowserTest {
    File root;
    FileViewActivity activity;

    @BeforeClass
    public static void startSamba() throws Exception {
        SmbShareTest.startSamba();
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        SmbShareTest.stopSamba();
    }

    /** The phone's browser, and the samba that the LAN search reports, opened from its volume list. */
    @Before
    public void setUp() throws Exception {
        root = setUpStorage();
        write(new File(SmbShareTest.shareDir, "docs/a.dat"), "aaa");
        // Written again for every test because aDeletedShareFileLeavesTheList removes b.txt from
        // the share the class keeps.
        write(new File(SmbShareTest.shareDir, "docs/b.txt"), "bbbbbb");
        File backup = new File(SmbShareTest.shareDir, "backup");
        backup.mkdirs();
        // The paste test leaves backup/a.dat behind; emptying the folder keeps the "0 items" count
        // and the single-name listing after a paste true in any test order.
        for (File pasted : backup.listFiles()) {
            pasted.delete();
        }
        activity = start(FileViewActivity.class, phoneTile());
        // The worker field is nulled after every test and searchReports dereferences it, so this
        // call has to follow the activity start. The first two characters of the server string are
        // dropped before it is wrapped as SAMBA:://…/.
        searchReports("SAMBA:://" + SmbShareTest.server.substring(2) + "/");
        activity.findViewById(R.id.volume_switch).performClick();
        ListView volumes = (ListView) activity.findViewById(R.id.volumes_list);
        // Position 1 of the volume list is the reported server; openVolume(0) returns to the phone
        // volume.
        View entry = volumes.getAdapter().getView(1, null, volumes);
        assertEquals("SAMBA", ((TextView) entry.findViewById(R.id.path_name)).getText().toString());
        entry.performClick();
        idle();
    }

    /** The search's worker, which keeps the servers last found for the next browser, is dropped. */
    @After
    public void forgetServers() throws Exception {
        Field worker = SmbDeviceSearchManager.class.getDeclaredField("worker");
        worker.setAccessible(true);
        // The first null is the owner, as the field is static; the second is the cleared value.
        worker.set(null, null);
    }

    @Test
    public void opensTheSharesOfAServerTheSearchReports() {
        assertEquals(Arrays.asList("share"), names(activity));
        click(activity, "share");
        assertEquals(Arrays.asList("backup", "docs"), names(activity));
        ListView list = list(activity);
        // Row 0 is backup, empty after setUp, and row 1 is docs with a.dat and b.txt, hence "0
        // items" and "2 items".
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(i == 0 ? "0 items" : "2 items",
                    ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        }
    }

    @Test
    public void pastesShareFilesIntoAPhoneFolderAndIntoAnotherShareFolder() throws Exception {
        new File(root, "Download").mkdirs();
        click(activity, "share");
        click(activity, "docs");
        // select starts a selection with a.dat and the click on b.txt adds to it, as the two
        // pasted names below require.
        select(activity, "a.dat");
        click(activity, "b.txt");
        action(activity, R.id.action_copy);
        // The copy stays pending across the volume switch; position 0 is the phone.
        openVolume(0);
        click(activity, "Download");
        activity.findViewById(R.id.paste_confirm).performClick();
        idle();
        assertEquals(Arrays.asList("a.dat", "b.txt"), names(activity));
        for (String name : new String[] {"a.dat", "b.txt"}) {
            assertArrayEquals(Files.readAllBytes(new File(SmbShareTest.shareDir, "docs/" + name).toPath()),
                    Files.readAllBytes(new File(root, "Download/" + name).toPath()));
        }

        openVolume(1);
        click(activity, "share");
        click(activity, "docs");
        select(activity, "a.dat");
        action(activity, R.id.action_copy);
        // Back goes from docs up to the share's top folder, where backup is listed.
        activity.onBackPressed();
        idle();
        click(activity, "backup");
        activity.findViewById(R.id.paste_confirm).performClick();
        idle();
        assertEquals("aaa", read(new File(SmbShareTest.shareDir, "backup/a.dat")));
        assertEquals(Arrays.asList("a.dat"), names(activity));
    }

    @Test
    public void aDeletedShareFileLeavesTheList() {
        click(activity, "share");
        click(activity, "docs");
        select(activity, "b.txt");
        action(activity, R.id.action_delete);
        // -1 is DialogInterface.BUTTON_POSITIVE, the button that confirms the delete.
        dialog().getButton(-1).performClick();
        idle();
        assertFalse(new File(SmbShareTest.shareDir, "docs/b.txt").exists());
        assertEquals(Arrays.asList("a.dat"), names(activity));
    }

    /**
     * The clicks that setUp uses to open the server, without checking the entry's label.
     */
    void openVolume(int position) {
        activity.findViewById(R.id.volume_switch).performClick();
        ListView volumes = (ListView) activity.findViewById(R.id.volumes_list);
        volumes.getAdapter().getView(position, null, volumes).performClick();
        idle();
    }

    /**
     * What the search's thread hands its listeners at the end of a search, once the search that
     * the browser started has ended (it finds nothing here).
     */
    static void searchReports(String server) throws Exception {
        Object worker = field(SmbDeviceSearchManager.class, null, "worker");
        // Polls at most 300 × 100 ms = 30 s for the worker's searching flag to clear, so the
        // injected result comes after the search that the browser started.
        for (int i = 0; i < 300 && (boolean) field(worker.getClass(), worker, "searching"); i++) {
            Thread.sleep(100);
        }
        // Obtained from the worker's own handler, so the message is handled on that handler's
        // thread as a real result would be.
        Message message = ((Handler) field(worker.getClass(), worker, "handler"))
                .obtainMessage(SmbDeviceSearcher.SEARCH_RESULT_WHAT);
        // putStringArrayList takes an ArrayList; the list holds only the given server string.
        message.getData().putStringArrayList(SmbDeviceSearcher.SEARCHED_SMB_KEY,
                new ArrayList<>(Collections.singletonList(server)));
        message.sendToTarget();
        // Polls at most 100 × 20 ms = 2 s until the worker's devices field no longer equals an
        // empty list, the sign that the handler has taken the message.
        for (int i = 0; i < 100 && field(worker.getClass(), worker, "devices").equals(Collections.emptyList()); i++) {
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * getDeclaredField finds only fields declared on type itself, not inherited ones; owner is
     * null for a static field.
     */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
