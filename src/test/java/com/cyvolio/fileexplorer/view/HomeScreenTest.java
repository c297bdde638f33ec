/*
 * Drives the launcher home screen of FileExplorerActivity under Robolectric, over a temporary
 * external storage whose files are written to disk and registered in a test media provider, with
 * seven extra app folders saved in the scan configuration. startHome builds this world before each
 * test, starts the activity with ACTION_MAIN and blocks until both the recent-groups list and the
 * app-tag grid are filled. The tests then read the texts of the views, click entries and check the
 * intents the activity starts, or build the started activity themselves and inspect its list.
 * waitFor lets background loads finish by sleeping in real time and advancing the paused main
 * looper in turns.
 */
package com.cyvolio.fileexplorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.ApiServerRule;
import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter;
import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.video.ToggleState;
import com.cyvolio.fileexplorer.view.search.SearchDetailActivity;

import de.greenrobot.event.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The home screen, from the launcher, over files and app folders the test makes. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit applies this rule around each test, so it is already in force when startHome runs.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();
    /**
     * Both fields are set anew by startHome for every test; home is the fragment found in
     * R.id.container, whose listAdapter and listView the tests read directly.
     */
    private FileExplorerActivity activity;
    private NavigationFragment home;

    /** A file on the storage, known to the media store as the system's scanner would add it. */
    private static void make(String path) throws Exception {
        // Each file holds its own relative path as content, so no file is empty and sizes differ
        // from file to file.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders must be made first because the storage root is a fresh temporary
        // directory in every test.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        // The media store keeps the modification time in seconds, so the milliseconds from
        // lastModified are divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
        // The row goes through the content resolver to the provider registered in startHome under
        // MediaStore.AUTHORITY, where the app's own queries find it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /**
     * Polls done up to 300 times; each round sleeps 20 ms of real time for background threads,
     * then runs the main looper 100 ms ahead, so the wait lasts at most about 6 s real and 30 s of
     * looper time. done is called once more at the end, and a false result fails the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /**
     * Walks the tree depth first and appends the text of each visible TextView to out, which it
     * also returns so a call can start from a new list. Only the view's own visibility is checked,
     * so the children of a hidden group are still visited.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        // The instanceof check sits in the loop condition, so for a view that is not a group the
        // loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** A finger drags the list up by distance pixels, slowly, holds still and lets go: no fling. */
    public static void dragUp(ListView list, int distance) {
        // Every event shares the down time t and each later event comes 500 ms after the one
        // before, which keeps the speed too low for a fling. The start is one pixel above the
        // bottom edge so the touch lands inside the list.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // For distance 800 the moves go to 50, 100, … 800 pixels up, and at dy 850 Math.min holds
        // the finger at 800 for one more move: 17 moves, the last one standing still, then the
        // lift 500 ms later.
        for (int dy = 50; dy <= distance + 50; dy += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, x, y - Math.min(dy, distance), 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_UP, x, y - distance, 0));
    }

    /**
     * Robolectric hands out and removes the oldest started intent not yet read, so each call
     * returns the next one in start order, or null when none is left.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Before
    public void startHome() throws Exception {
        // Done before storage and configs are set up, so everything after it builds on a reset
        // state.
        DataSingletons.reset();
        // A new temporary directory per test keeps the files of one test away from the next.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering TestMediaProvider under MediaStore.AUTHORITY sends both the inserts in make
        // and the app's media queries to it.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // Seven more apps with a folder each: with WeChat and QQ, nine app tags.
        List<AppInfo> apps = new ArrayList<>();
        List<AppScanConfig> dirs = new ArrayList<>();
        // Ids 101 to 107, packages org.app1 to org.app7 and folders /app1 to /app7, each with one
        // note PDF; with report.pdf the storage then holds 8 documents and, with a.jpg and b.jpg,
        // 2 pictures, the counts checked in showsCategoriesTagsAndRecentGroups.
        for (long i = 1; i <= 7; i++) {
            apps.add(new AppInfo(100 + i, "org.app" + i, "=App " + i, "", "app" + i));
            AppScanConfig dir = new AppScanConfig(100 + i);
            dir.setAppId(100 + i);
            dir.setDirName("/app" + i);
            dir.setDirType(1);
            dir.setDirectName("=App " + i + " %s");
            dir.setState("enable");
            dirs.add(dir);
            make("app" + i + "/note" + i + ".pdf");
        }
        AppScanConfigManager configs = AppScanConfigManager.getInstance(RuntimeEnvironment.getApplication());
        configs.saveAppInfos(apps);
        configs.saveScanConfigs(dirs);
        configs.reload();
        make("tencent/micromsg/weixin/a.jpg");
        make("tencent/micromsg/weixin/b.jpg");
        make("tencent/qqfile_recv/report.pdf");
        // a finger drives the screen, so the window is in touch mode as on a phone
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // setup takes the activity through create, start and resume and makes it visible, as a
        // launch from the launcher would.
        activity = Robolectric.buildActivity(FileExplorerActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        home = (NavigationFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // nine groups of a header and one row each; seven tags and "more"
        waitFor(() -> home.listAdapter.getCount() == 18
                && ((GridView) activity.findViewById(R.id.app_tag_grid)).getChildCount() == 8);
    }

    @Test
    public void showsCategoriesTagsAndRecentGroups() throws Exception {
        List<String> categories = texts(activity.findViewById(R.id.category_grid), new ArrayList<>());
        // Pictures counts a.jpg and b.jpg; Documents counts the seven notes plus report.pdf.
        assertTrue(categories.toString(), categories.containsAll(Arrays.asList("Pictures", "2 items", "Documents", "8 items")));
        List<String> tags = texts(activity.findViewById(R.id.app_tag_grid), new ArrayList<>());
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("WeChat", "QQ", "App 1")));
        List<String> recent = new ArrayList<>();
        for (int i = 0; i < home.listAdapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every position, so rows
            // outside the visible area are read too.
            texts(home.listAdapter.getView(i, null, home.listView), recent);
        }
        assertTrue(recent.toString(), recent.containsAll(Arrays.asList("App 3 Documents", "note3.pdf", "report.pdf")));
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        activity.findViewById(R.id.menu_list_phone).performClick();
        Intent phone = next();
        assertEquals(FileViewActivity.class.getName(), phone.getComponent().getClassName());
        // The default of 0 makes the check fail when the extra is missing, not only when it is
        // wrong.
        assertEquals(1, phone.getIntExtra("device_index", 0));
        activity.findViewById(R.id.menu_file_clean).performClick();
        assertEquals(FileCleanActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchDetailActivity.class.getName(), next().getComponent().getClassName());
        GridView categories = (GridView) activity.findViewById(R.id.category_grid);
        // The cell at child 2 is passed with position and id 2, which the grid is expected to map
        // to the picture category.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        Intent category = next();
        assertEquals(FileCategoryActivity.class.getName(), category.getComponent().getClassName());
        // A default of -1 matches no ordinal, so a missing extra fails.
        assertEquals(FileConstants.FileCategory.Picture.ordinal(), category.getIntExtra("file_category", -1));
        activity.findViewById(R.id.more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.ftp, 0);
        assertEquals(FtpServerControlActivity.class.getName(), next().getComponent().getClassName());
        // No new popup is opened in between, so the latest popup is still the one the click on
        // more opened.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.comment, 0);
        // The rating entry must open the market page for this app's own package id.
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
    }

    @Test
    public void appTagOpensItsFiles() throws Exception {
        GridView tags = (GridView) activity.findViewById(R.id.app_tag_grid);
        // Clicks only the cell whose tag_text equals the label compared here; if none matches,
        // nothing is started and next returns null.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView name = (TextView) tags.getChildAt(i).findViewById(R.id.tag_text);
            if ("WeChat".contentEquals(name.getText())) {
                name.performClick();
            }
        }
        Intent intent = next();
        assertEquals(AppTagActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent but starts nothing, so the test builds the tag page from
        // it.
        AppTagActivity page = Robolectric.buildActivity(AppTagActivity.class, intent).setup().get();
        waitFor(() -> !page.loading);
        List<String> files = new ArrayList<>();
        ListAdapter rows = page.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Header rows and rows without files are skipped, so only file names are collected.
            if (row instanceof FileGroupAdapter.RowItem && ((FileGroupAdapter.RowItem) row).files != null) {
                for (FileItem f : ((FileGroupAdapter.RowItem) row).files) {
                    files.add(f.getFileName());
                }
            }
        }
        // The two pictures share one folder and report.pdf lies in another, so this tag must list
        // the first two and leave the PDF out.
        assertTrue(files.toString(), files.containsAll(Arrays.asList("a.jpg", "b.jpg")) && !files.contains("report.pdf"));
    }

    @Test
    public void hidingTheStickerTagRemovesItAndKeepsTheAppTags() throws Exception {
        // The default locale is global to the JVM, so it is put back in finally even when an
        // assertion fails.
        Locale locale = Locale.getDefault();
        try {
            // the sticker tag is offered in Chinese with WeChat installed; the video tag is off
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            // Installing a package of that name through the package-manager shadow makes it appear
            // installed to the app.
            shadowOf(activity.getPackageManager()).installPackage(weChat);
            EventBus.getDefault().post(new ToggleState(false, true));
            // Tags are reloaded only after the locale, the package and the toggle have changed, so
            // all three are in effect.
            home.loadAppTags();
            ListAdapter tags = ((GridView) activity.findViewById(R.id.app_tag_grid)).getAdapter();
            // The expected name joins the "zh_cn=" prefix to the resource string, the form
            // getAppName returns here.
            String sticker = "zh_cn=" + activity.getString(R.string.weixin_sticker_tag_str);
            // The sticker tag must take the first cell.
            assertEquals(sticker, ((AppTag) tags.getItem(0)).getAppName());

            // The names are read from the adapter fetched before this event, so the sticker tag
            // must leave that same adapter, and eight names must remain.
            EventBus.getDefault().post(new ToggleState(false, false));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < tags.getCount(); i++) {
                names.add(((AppTag) tags.getItem(i)).getAppName());
            }
            assertTrue(names.toString(), !names.contains(sticker) && names.size() == 8);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void moreListsAllTags() throws Exception {
        GridView tags = (GridView) activity.findViewById(R.id.app_tag_grid);
        // Child 7 is the eighth cell, the more entry after the seven tags.
        tags.getChildAt(7).findViewById(R.id.tag_text).performClick();
        Intent intent = next();
        assertEquals(MoreAppTagActivity.class.getName(), intent.getComponent().getClassName());
        MoreAppTagActivity more = Robolectric.buildActivity(MoreAppTagActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.list_view);
        // Nine tags: the seven org.app ones and the two others the home grid already showed.
        waitFor(() -> list.getAdapter().getCount() == 9);
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            packages.add(((AppTag) list.getAdapter().getItem(i)).getPackageName());
        }
        assertTrue(packages.toString(), packages.containsAll(Arrays.asList("com.tencent.mm", "com.tencent.mobileqq", "org.app7")));
    }

    @Test
    public void recentGroupOpensItsFiles() throws Exception {
        View picture = null;
        // Stops at the first row that has a picture1 view; if no row has one, picture stays null
        // and the click below throws.
        for (int i = 0; i < home.listAdapter.getCount() && picture == null; i++) {
            picture = home.listAdapter.getView(i, null, home.listView).findViewById(R.id.picture1);
        }
        picture.performClick();
        assertEquals(ViewLargeActivity.class.getName(), next().getComponent().getClassName());
        // The picture group holds a.jpg and b.jpg, so the viewer receives both files.
        assertEquals(2, ViewLargeHelper.getInstance().getFileList().size());
    }

    @Test
    public void aScanResultShownSoonAfterAnotherStaysItsFullTime() throws Exception {
        ToastTextView toast = activity.findViewById(R.id.bottom_toast);
        // On the looper clock the first result comes at 0 ms and the second at 1500 ms; at 2500
        // ms, 1000 ms after the second, the toast must still show, and at 4000 ms, 2500 ms after
        // it, it must be gone.
        home.onScanFinished(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onScanFinished(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, toast.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, toast.getVisibility());
    }

    @Test
    public void picturesScrolledIntoViewLoadOnceTheListRests() throws Exception {
        // the recent groups start below the header, out of view
        assertEquals(1, home.listView.getLastVisiblePosition());
        // The slow 800 px drag lets the list come to rest without a fling, which is when the
        // pictures are expected to load.
        dragUp(home.listView, 800);
        ImageView picture = null;
        for (int i = 0; i < home.listView.getChildCount() && picture == null; i++) {
            picture = (ImageView) home.listView.getChildAt(i).findViewById(R.id.picture1);
        }
        // A final copy for the lambda, since picture is reassigned in the loop; if no visible row
        // has picture1, the wait throws.
        ImageView shown = picture;
        // Passes once the picture's drawable no longer comes from ic_default_picture.
        waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_picture);
    }
}
