/*
 * Starts FileCleanActivity with the cleanup action that another app sends, waits for its scan to
 * finish, and checks which large files it finds, how the sort menu reorders them and what cleaning
 * deletes. setUp builds sparse files around the size limit: the 30 MiB file and the file of
 * exactly 10 MiB are expected, the file of 10 MiB minus one byte is not, and a 50 MiB file under
 * ".safeboxofind" must be skipped. Each test reads the activity's results list directly and polls
 * with waitUntil while the background work completes.
 */
package com.cyvolio.fileexplorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The large-file cleaner, started the way another app starts it. */
@RunWith(RobolectricTestRunner.class)
public class FileCleanTest {
    /**
     * One mebibyte, 1048576 bytes.
     */
    private static final long MIB = 1024 * 1024;
    private File root;
    private File big;
    private File tenMib;

    @Before
    public void setUp() throws Exception {
        // Clears the shared singletons so that scan results from an earlier test do not carry
        // over.
        DataSingletons.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        big = sparse("Movies/film.mkv", 30 * MIB);
        tenMib = sparse("Download/a/b/disk.iso", 10 * MIB);
        sparse("Download/small.bin", 10 * MIB - 1);
        // This file is larger than every other, so its absence from the results cannot be put down
        // to the size limit.
        sparse(".safeboxofind/hidden.dat", 50 * MIB);
    }

    private File sparse(String path, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // setLength extends the file without writing any data, so multi-mebibyte files are cheap
        // to create, yet each reports its full length.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds, each running the posted main-looper work and sleeping 10 ms. The
        // final assertion after the loop makes a timeout fail.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private FileCleanActivity startScanned() throws InterruptedException {
        // This action string is the one another app uses to request a cleanup.
        FileCleanActivity activity = Robolectric.buildActivity(FileCleanActivity.class,
                new Intent("xunlei.intent.action.FILE_CLEANUP")).setup().get();
        View progress = activity.findViewById(R.id.scanning_progress);
        // The progress view is hidden once scanning ends, and at that point the results are
        // complete.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    /** A tap on the row's check box (a tap on the row itself opens the per-file dialog). */
    private static void tickBox(FileCleanActivity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Runs pending layout so the list has row views before one is looked up.
        ShadowLooper.idleMainLooper();
        // ListView children exist only for the visible rows, so the child index is the adapter
        // position minus the first visible position.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(android.R.id.checkbox).performClick();
    }

    private static List<String> paths(List<FileInfo> files) {
        List<String> paths = new ArrayList<String>();
        for (FileInfo info : files) {
            paths.add(info.path);
        }
        return paths;
    }

    @Test
    public void findsFilesOfTenMibAndMoreLargestFirstOutsideTheSafeBox() throws InterruptedException {
        FileCleanActivity activity = startScanned();
        List<String> expected = new ArrayList<String>();
        expected.add(big.getAbsolutePath());
        expected.add(tenMib.getAbsolutePath());
        // Largest first: film.mkv at 30 MiB, then disk.iso at exactly 10 MiB. small.bin, one byte
        // short of the limit, and the safe-box file are absent.
        assertEquals(expected, paths(activity.results));
    }

    @Test
    public void sortMenuReordersTheFoundFiles() throws InterruptedException {
        FileCleanActivity activity = startScanned();
        activity.findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the sort_name item, as tapping that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sort_name));
        // By name, "disk.iso" comes before "film.mkv", which reverses the size order.
        waitUntil(() -> activity.results.get(0).path.equals(tenMib.getAbsolutePath()));
        assertEquals(big.getAbsolutePath(), activity.results.get(1).path);
    }

    @Test
    public void cleaningDeletesTheChosenFiles() throws InterruptedException {
        FileCleanActivity activity = startScanned();
        // Row 1 is the 10 MiB file, because the results start largest first.
        tickBox(activity, 1);
        View clean = activity.findViewById(R.id.btn_clean_up);
        assertTrue(clean.isEnabled());
        clean.performClick();
        // Cleaning asks for confirmation first, and the positive button starts the deletion.
        BaseAlertDialog dialog = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs in the background, and the results shrink to one entry when it finishes.
        waitUntil(() -> activity.results.size() == 1);
        assertFalse(tenMib.exists());
        assertTrue(big.exists());
        assertEquals(big.getAbsolutePath(), activity.results.get(0).path);
        // the cleaned choice is cleared and the list stays checkable for the next clean
        assertFalse(clean.isEnabled());
        tickBox(activity, 0);
        assertTrue(clean.isEnabled());
    }

    @Test
    public void cleaningWithNothingChosenIsRefused() throws InterruptedException {
        FileCleanActivity activity = startScanned();
        tickBox(activity, 0);
        // The second tap on the same box clears it, leaving nothing chosen.
        tickBox(activity, 0);
        View clean = activity.findViewById(R.id.btn_clean_up);
        assertFalse(clean.isEnabled());
        long now = SystemClock.uptimeMillis();
        // A real touch sequence is sent because performClick would call the click listener even on
        // a disabled view. A disabled view takes the touches without clicking.
        clean.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        clean.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // No confirmation dialog appears, and both files remain.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(big.exists() && tenMib.exists());
    }
}
