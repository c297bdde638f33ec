package com.cyvolio.fileexplorer.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FlagHolder;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.widget.toolbar.ToolMenuItem;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the browser tests share: a mounted primary volume at the external storage directory with
 * files the test makes, background tasks run in place, the screen's start, and the list, menus
 * and dialogs driven the way a user drives them.
 */
class BrowserTests {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The storage root; process-wide holders start empty, as in a fresh process. */
    static File setUpStorage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataSingletons.reset();
        for (Class<?> c : new Class<?>[] {StorageHelper.class, FileIconHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ClipboardHolder.getInstance().clear();
        FlagHolder.getInstance().setEnabled(false);
        ArchiveHelper.getInstance().setPath(null);
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1000000, 500000, 500000);
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        return root;
    }

    static File write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The browser as the home screen's phone tile opens it. */
    static Intent phoneTile() {
        return new Intent(app(), FileViewActivity.class).putExtra("device_index", 1);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    static List<String> names(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FileInfo) adapter.getItem(i)).fileName);
        }
        return names;
    }

    static void click(Activity activity, String name) {
        ListView list = list(activity);
        int position = names(activity).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Long-presses the entry, which starts the file action bar with it selected. */
    static void select(Activity activity, String name) {
        ListView list = list(activity);
        int position = names(activity).indexOf(name);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** An item of the bottom split bar (the file action bar, or the image viewer's menu). */
    static void action(Activity activity, int id) {
        ToolSplitBar bar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
        bar.onItemSelected((ToolMenuItem) bar.getMenu().findItem(id));
        idle();
    }

    /** An item of the browser's "more" pop-up menu. */
    static void menu(Activity activity, int id) {
        activity.findViewById(R.id.more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static BaseAlertDialog dialog() {
        return (BaseAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest input dialog and confirms. */
    static void input(String text) {
        input(dialog(), text);
    }

    static void input(BaseAlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.text)).setText(text);
        dialog.getButton(-1).performClick();
        idle();
    }
}
