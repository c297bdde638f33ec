/*
 * Exercises the safe box end to end under Robolectric: creating and drawing the lock pattern,
 * adding files that leave their place and are stored encrypted, opening, moving out, folders,
 * repair and delete, recovery and pattern change with the server's requests checked, and the
 * intent another app uses to encrypt files. Most tests start from safeBoxController, which creates
 * PATTERN, opens PrivateFolderActivity and adds one file through the picker result. Pattern input
 * is real touch events sent by draw, list actions go through select, and waitFor advances the main
 * looper while background tasks run. serverLog captures standard output so the requests made
 * during a step can be read.
 */
package com.cyvolio.fileexplorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvolio.fileexplorer.ApiServerRule;
import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.widget.toolbar.ToolMenuItem;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;
import com.cyvolio.stubserver.ApiServer;


import haibison.android.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The safe box: lock pattern, encrypted folder, recovery; against the server program of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {
    /**
     * JUnit applies this rule around every test, before setUp runs.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();
    Application app;

    @Before
    public void setUp() throws Exception {
        DataSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // the device: one mounted primary volume with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // The storage root is registered as the primary volume, so the storage manager reports the
        // same directory the test writes its files to.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // The arguments are total, free and available blocks: 1 << 20 is 1,048,576 blocks and 1 <<
        // 19, 524,288, are free and available, so half the volume reads as free.
        ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void createPatternThenAddFile() throws Exception {
        File plain = write("note.txt", "hello safe box");
        PrivateFolderActivity box = safeBoxWith(plain);

        assertTrue(LockPasswordUtils.hasLockPattern(app));
        // The box holds only this file, so it is item 0.
        PrivateFileInfo item = box.fileItems.get(0);
        assertEquals("note.txt", new File(item.getDisplayPath()).getName());
        // The plain file no longer exists, so adding moves it in rather than copying it.
        assertFalse(plain.exists());
        assertTrue(item.getFilePath().startsWith(SafeBoxUtils.getSafeBoxPath(app)));
        // The stored bytes must not contain the plain text; read maps each byte to one char, so
        // ciphertext always decodes.
        assertFalse(read(new File(item.getFilePath())).contains("hello safe box"));
    }

    @Test
    public void unlockAndOpenFile() throws Exception {
        // The controller is kept so the test can pause and resume the box later.
        ActivityController<PrivateFolderActivity> boxController = safeBoxController(write("plan.txt", "meet at noon"));
        PrivateFolderActivity box = boxController.get();

        // Built without an intent once a pattern exists, the lock screen checks the drawn pattern;
        // PATTERN makes it finish with RESULT_OK.
        SimpleLockPatternActivity lock = Robolectric.buildActivity(SimpleLockPatternActivity.class).setup().get();
        draw(lock.findViewById(R.id.alp_42447968_view_lock_pattern), PATTERN);
        waitFor(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        PrivateFileInfo item = box.fileItems.get(0);
        ListView list = box.findViewById(android.R.id.list);
        // Clicking row 0 opens the file; the wait holds until the item's extra names a readable
        // plain copy.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> item.getExtra() != null && read(new File(item.getExtra())).equals("meet at noon"));

        // back in the safe box, the opened file is encrypted again
        boxController.pause().resume();
        // read returns "" for a missing file, so the wait also ends when the copy is deleted; the
        // next lines require that it is deleted and the encrypted file kept.
        waitFor(() -> !read(new File(item.getExtra())).equals("meet at noon"));
        assertFalse(new File(item.getExtra()).exists());
        assertTrue(new File(item.getFilePath()).exists());
    }

    @Test
    public void wrongPatternIsRefusedAndCounted() throws Exception {
        safeBoxWith(write("a.txt", "a"));
        SimpleLockPatternActivity lock = Robolectric.buildActivity(SimpleLockPatternActivity.class).setup().get();
        // Dots 6, 7, 8, 5 differ from PATTERN, so the attempt fails; the retry count shows up in
        // the result intent while the screen stays open.
        draw(lock.findViewById(R.id.alp_42447968_view_lock_pattern), 6, 7, 8, 5);
        waitFor(() -> shadowOf(lock).getResultIntent().hasExtra(SimpleLockPatternActivity.EXTRA_RETRY_COUNT));
        assertFalse(lock.isFinishing());

        // Back cancels the lock screen; the result keeps the count of one failed try.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        assertEquals(1, shadowOf(lock).getResultIntent().getIntExtra(SimpleLockPatternActivity.EXTRA_RETRY_COUNT, 0));
    }

    @Test
    public void moveFileOut() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("letter.txt", "dear friend"));
        // Decrypting starts a folder chooser; receiveResult answers it with the Out folder.
        select(box, 0, R.id.action_decrypt);
        File target = new File(Environment.getExternalStorageDirectory(), "Out");
        target.mkdirs();
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(target)));

        // read returns "" until the file exists, so this polls until the decrypted copy is
        // written; the box must then be empty.
        waitFor(() -> read(new File(target, "letter.txt")).equals("dear friend"));
        waitFor(() -> box.fileItems.isEmpty());
    }

    @Test
    public void recoverByEmailCodeAndSetNewPattern() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("b.txt", "b"));
        // The whole recovery runs inside serverLog so every request it causes is captured.
        String log = serverLog(() -> recoverByEmailCode(box));
        // the pattern goes in the request body, not in a URL that servers and proxies log
        assertTrue(log, log.contains("POST /privateFile/create") && log.contains("POST /privateFile/resetPw"));
        // Only the new pattern is drawn, and it must unlock after the reset.
        assertUnlocks(NEW_PATTERN);
    }

    /**
     * Sets the recovery email, asks for a code by mail, types the code back and then creates
     * NEW_PATTERN on the reset screen.
     */
    void recoverByEmailCode(PrivateFolderActivity box) {
        setRecoveryEmailOnExit(box, "me@example.com");

        FindLockPasswordActivity find = Robolectric.buildActivity(FindLockPasswordActivity.class).setup().get();
        TextView hint = find.findViewById(R.id.send_code_to_email);
        // The hint ends with the address once the screen has loaded it.
        waitFor(() -> hint.getText().toString().endsWith("me@example.com"));
        // The code known before the request is kept so the wait can tell a newly mailed code from
        // an old one; it may be null.
        String before = ApiServer.lastMailedCode();
        find.findViewById(R.id.send_code).performClick();
        waitFor(() -> ApiServer.lastMailedCode() != null && !ApiServer.lastMailedCode().equals(before));
        ((EditText) find.findViewById(R.id.input_code)).setText(ApiServer.lastMailedCode());
        find.findViewById(R.id.verify_code).performClick();
        // A correct code finishes this screen and starts the pattern reset, whose recorded intent
        // builds the next activity.
        waitFor(find::isFinishing);

        SimpleLockPatternActivity reset = Robolectric.buildActivity(SimpleLockPatternActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        createPattern(reset, NEW_PATTERN);
        waitFor(reset::isFinishing);
    }

    @Test
    public void changePatternUpdatesTheServer() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("c.txt", "c"));
        String log = serverLog(() -> changePattern(box));
        assertTrue(log, log.contains("POST /privateFile/update"));
        assertUnlocks(NEW_PATTERN);
    }

    /**
     * Sets the recovery email, then opens the reset from the more menu, draws the current PATTERN
     * to get into create mode and creates NEW_PATTERN.
     */
    void changePattern(PrivateFolderActivity box) {
        setRecoveryEmailOnExit(box, "you@example.com");

        box.findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is passed straight to the popup's listener rather than tapped.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.reset_password));
        SimpleLockPatternActivity change = Robolectric.buildActivity(SimpleLockPatternActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        // The current pattern must be drawn first; only then does the screen switch to creating a
        // new one.
        draw(change.findViewById(R.id.alp_42447968_view_lock_pattern), PATTERN);
        waitFor(() -> SimpleLockPatternActivity.MODE_CREATE_PATTERN.equals(change.patternMode));
        createPattern(change, NEW_PATTERN);
        waitFor(change::isFinishing);
    }

    /** The server's log lines, such as "POST /privateFile/update", printed while run runs. */
    static String serverLog(Runnable run) {
        // The original stream is kept and put back in finally, even when run throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush pushes each println into the buffer at once.
        System.setOut(new PrintStream(log, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        // The bytes are decoded with the platform's default charset.
        return log.toString();
    }

    @Test
    public void anotherAppEncryptsFilesThroughTheIntent() throws Exception {
        File one = write("one.txt", "1");
        File two = write("two.txt", "2");
        // The custom action with the action_encrypt extra is the call another app makes; the check
        // below requires the package manager to resolve it to For3rdCallActivity.
        Intent call = new Intent("com.cyvolio.fileexplorer.lockpattern").putExtra("action_3rd", "action_encrypt");
        assertEquals(For3rdCallActivity.class.getName(),
                app.getPackageManager().resolveActivity(call, 0).activityInfo.name);

        // no pattern yet: one is made first, then the safe box takes the file
        call.putStringArrayListExtra("extra_encrypt_paths", new ArrayList<>(Arrays.asList(one.getPath())));
        // With no pattern yet, the call starts the lock screen in create mode instead of
        // encrypting.
        For3rdCallActivity first = Robolectric.buildActivity(For3rdCallActivity.class, call).setup().get();
        SimpleLockPatternActivity lock = Robolectric.buildActivity(SimpleLockPatternActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        waitFor(() -> lock.findViewById(R.id.alp_42447968_view_lock_pattern) != null
                && SimpleLockPatternActivity.MODE_CREATE_PATTERN.equals(lock.patternMode));
        createPattern(lock, PATTERN);
        // Once the pattern is made, the lock screen starts the safe box, which takes the pending
        // file.
        PrivateFolderActivity box = Robolectric.buildActivity(PrivateFolderActivity.class,
                shadowOf(lock).getNextStartedActivity()).setup().get();
        waitFor(() -> box.fileItems.size() == 1 && !one.exists());

        // with the pattern, the files are encrypted at once and the caller gets them back
        call.putStringArrayListExtra("extra_encrypt_paths", new ArrayList<>(Arrays.asList(two.getPath())));
        // putStringArrayListExtra replaced the earlier list on the same intent, so only two.txt is
        // sent this time.
        For3rdCallActivity second = Robolectric.buildActivity(For3rdCallActivity.class, call).setup().get();
        waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The caller must get back exactly the paths it sent.
        assertEquals(Arrays.asList(two.getPath()), shadowOf(second).getResultIntent().getStringArrayListExtra("extra_encrypt_paths"));
        assertFalse(two.exists());
    }

    @Test
    public void newFolderMoveInsideAndBackUp() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("d.txt", "ddd"));
        box.findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.new_folder));
        // Idling the looper lets the name dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text)).setText("Sub");
        // Confirming the dialog makes the folder "Sub" next to the file.
        input.findViewById(R.id.button1).performClick();
        waitFor(() -> box.fileItems.size() == 2);

        // The order of file and folder is not fixed, so the file's row is worked out; with two
        // rows, the folder is at 1 - file.
        int file = box.fileItems.get(0).isDirectory() ? 1 : 0;
        select(box, file, R.id.action_move);
        ListView list = box.findViewById(android.R.id.list);
        // Opening the folder during the move makes it the paste target.
        list.performItemClick(list.getChildAt(1 - file), 1 - file, 1 - file);
        waitFor(() -> box.fileBrowserController.getCurrentPath().endsWith("/Sub"));
        box.findViewById(R.id.paste_confirm).performClick();
        waitFor(() -> box.fileItems.size() == 1);
        PrivateFileInfo moved = box.fileItems.get(0);
        // The display path now lies under the new folder, and the stored encrypted file lies
        // inside that same directory.
        assertEquals(new File(box.fileBrowserController.getCurrentPath(), "d.txt").getPath(), moved.getDisplayPath());
        assertTrue(moved.getFilePath().startsWith(box.fileBrowserController.getCurrentPath() + "/"));
        assertTrue(new File(moved.getFilePath()).exists());

        // Back leaves the folder for the root, without finishing the box or showing a dialog.
        box.onBackPressed();
        waitFor(() -> box.fileItems.get(0).isDirectory());
        assertEquals(box.fileBrowserController.getRootPath(), box.fileBrowserController.getCurrentPath());
        assertFalse(box.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletingAFolderKeepsTheNamesInALikeNamedOne() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("f.txt", "fff"));
        // The two folder names differ only in their middle character; deleting a_b must leave acb
        // and the file in it alone.
        for (String name : new String[] {"a_b", "acb"}) {
            box.findViewById(R.id.more).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.new_folder));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.text)).setText(name);
            input.findViewById(R.id.button1).performClick();
        }
        waitFor(() -> box.fileItems.size() == 3);
        // Rows are found by display name because their order is not fixed.
        select(box, row(box, "f.txt"), R.id.action_move);
        ListView list = box.findViewById(android.R.id.list);
        int acb = row(box, "acb");
        list.performItemClick(list.getChildAt(acb), acb, acb);
        waitFor(() -> box.fileBrowserController.getCurrentPath().endsWith("/acb"));
        box.findViewById(R.id.paste_confirm).performClick();
        waitFor(() -> box.fileItems.size() == 1);
        box.onBackPressed();
        // Back at the root, the two folders show again.
        waitFor(() -> box.fileItems.size() == 2);

        // deleting a_b leaves the file in acb under its name
        select(box, row(box, "a_b"), R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the delete in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> box.fileItems.size() == 1);
        // acb is then the only row, so row 0 opens it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> box.fileBrowserController.getCurrentPath().endsWith("/acb") && box.fileItems.size() == 1
                && !box.fileItems.get(0).isDirectory());
        assertEquals("f.txt", new File(box.fileItems.get(0).getDisplayPath()).getName());
    }

    @Test
    public void repairHeaderThenDelete() throws Exception {
        PrivateFolderActivity box = safeBoxWith(write("e.txt", "a header that gets damaged"));
        PrivateFileInfo item = box.fileItems.get(0);
        // The encrypted bytes are kept to compare after the repair.
        String encrypted = read(new File(item.getFilePath()));
        // "damaged!" is written as ISO-8859-1 bytes, the same charset read uses.
        Files.write(new File(item.getFilePath()).toPath(), "damaged!".getBytes(StandardCharsets.ISO_8859_1));
        select(box, 0, R.id.action_repair);
        // Repair must restore the file byte for byte.
        waitFor(() -> read(new File(item.getFilePath())).equals(encrypted));

        select(box, 0, R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(box.fileItems::isEmpty);
        assertFalse(new File(item.getFilePath()).exists());
    }

    // --- helpers

    static final int[] PATTERN = {0, 1, 2, 5};
    /**
     * Dots are numbered row * 3 + column from the top left: PATTERN runs along the top row and
     * down to the middle right; NEW_PATTERN starts at the bottom left, goes up to the middle left,
     * into the centre, up to the top middle and across to the top right.
     */
    static final int[] NEW_PATTERN = {6, 3, 4, 1, 2};

    /** Leaving the safe box asks for a recovery email while the server has none; it is given. */
    static void setRecoveryEmailOnExit(PrivateFolderActivity box, String email) {
        // Waits until the box flags that an email prompt is due, then leaves the box and confirms
        // the prompt.
        waitFor(() -> box.emailPromptPending);
        box.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts SetLockEmailActivity, which the test builds from the recorded intent.
        Intent asked = shadowOf(box).getNextStartedActivity();
        assertEquals(SetLockEmailActivity.class.getName(), asked.getComponent().getClassName());
        SetLockEmailActivity set = Robolectric.buildActivity(SetLockEmailActivity.class, asked).setup().get();
        ((EditText) set.findViewById(R.id.input_email)).setText(email);
        set.findViewById(R.id.ok_email).performClick();
        waitFor(set::isFinishing);
        // Accepting the email finishes that screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    static void assertUnlocks(int[] dots) {
        // Built without an intent, the lock screen checks the drawn dots against the saved
        // pattern.
        SimpleLockPatternActivity lock = Robolectric.buildActivity(SimpleLockPatternActivity.class).setup().get();
        draw(lock.findViewById(R.id.alp_42447968_view_lock_pattern), dots);
        waitFor(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** A new pattern, then the safe box with plain added through its picker. */
    PrivateFolderActivity safeBoxWith(File plain) {
        return safeBoxController(plain).get();
    }

    ActivityController<PrivateFolderActivity> safeBoxController(File plain) {
        // Creating the first pattern makes the lock screen start PrivateFolderActivity; setup
        // brings it to resumed, and the controller is returned so callers can drive its lifecycle.
        SimpleLockPatternActivity lock = Robolectric.buildActivity(SimpleLockPatternActivity.class).setup().get();
        createPattern(lock, PATTERN);
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(PrivateFolderActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<PrivateFolderActivity> controller = Robolectric.buildActivity(PrivateFolderActivity.class, opened).setup();
        PrivateFolderActivity box = controller.get();
        // The add button of the empty box starts a picker; receiveResult answers it with the
        // file's Uri as if the user had chosen it.
        box.findViewById(R.id.add_private_btn_empty).performClick();
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(plain)));
        // Waits for the one item and for the latest dialog to close.
        waitFor(() -> box.fileItems.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        settle();
        return controller;
    }

    /** Lets the queued list loads of the safe box run out. */
    static void settle() {
        // Two rounds: each queues a countdown on AsyncTask's serial executor, which runs it only
        // after every task queued before it, then idles the main looper so their results are
        // delivered. The second round covers a load queued by the results of the first.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitFor(() -> done.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses the row into the selection mode and picks the action of the bottom bar. */
    static void select(PrivateFolderActivity box, int row, int action) {
        ListView list = box.findViewById(android.R.id.list);
        // The listener gets the child at index row, which equals the list position only while the
        // list shows its first row at the top.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        ToolSplitBar bar = box.findViewById(R.id.split_bar);
        // The bottom bar of the selection mode handles the action as a tap on it would.
        bar.onItemSelected((ToolMenuItem) bar.getMenu().findItem(action));
    }

    /** The row of the entry shown under this name. */
    static int row(PrivateFolderActivity box, String name) {
        for (int i = 0; i < box.fileItems.size(); i++) {
            if (new File(box.fileItems.get(i).getDisplayPath()).getName().equals(name)) {
                return i;
            }
        }
        // A name that matches no row fails the test with that name.
        throw new AssertionError(name);
    }

    static String read(File f) {
        try {
            // ISO-8859-1 maps every byte to one char, so encrypted bytes survive; a missing or
            // unreadable file reads as "".
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Draws the pattern twice and confirms it, as a user creates one. */
    static void createPattern(SimpleLockPatternActivity lock, int... dots) {
        LockPatternView view = lock.findViewById(R.id.alp_42447968_view_lock_pattern);
        draw(view, dots);
        // After the first draw the screen stores the pattern in its intent; a second of looper
        // time lets the view clear before the second draw.
        waitFor(() -> lock.getIntent().hasExtra(SimpleLockPatternActivity.EXTRA_PATTERN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(view, dots);
        // The confirm button enables once the second, matching draw is taken.
        waitFor(() -> lock.findViewById(R.id.alp_42447968_button_confirm).isEnabled());
        lock.findViewById(R.id.alp_42447968_button_confirm).performClick();
    }

    /** Touches the dots (row * 3 + column) in order, as a finger does. */
    static void draw(LockPatternView view, int... dots) {
        // The grid is the largest square inside the padding, centred, with cells of edge size. For
        // a 300 × 300 view without padding size is 100, and dot 5 (row 1, column 2) is touched at
        // x 250, y 150.
        float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float size = Math.min(w, h) / 3;
        // All events share one time, so the view sees no time pass between dots.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getPaddingLeft() + (w - 3 * size) / 2 + size * (dots[i] % 3) + size / 2;
            float y = view.getPaddingTop() + (h - 3 * size) / 2 + size * (dots[i] / 3) + size / 2;
            // The first dot is the down, later ones are moves, and the up is sent at the last dot.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static File write(String name, String content) throws Exception {
        // Files go under Documents on the external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Runs the main looper (and its clock) while background tasks finish, until cond holds. */
    static void waitFor(BooleanSupplier cond) {
        // Up to 1000 rounds of 10 ms looper time and 5 ms of sleep, at most 10 s on the looper
        // clock; the condition is checked once more at the end and fails the test if still false.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(cond.getAsBoolean());
    }
}
