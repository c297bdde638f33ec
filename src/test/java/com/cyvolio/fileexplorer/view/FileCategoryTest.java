/*
 * Opens FileCategoryActivity with the intents that the home screen or another app would send, and
 * checks what each category page lists. Files are added through the media store so that category
 * queries find them, and the real file is then written at the path the store reports. Loading is
 * asynchronous, so each check polls with waitUntil, which runs the main looper until the list
 * reaches the expected row count or fails after a bounded number of rounds. setUp clears the
 * shared singletons and registers a mounted primary volume, so every test starts from the same
 * storage state.
 */
package com.cyvolio.fileexplorer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FavoriteItem;
import com.cyvolio.fileexplorer.model.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The category pages, opened the way the home screen and other apps open them. */
@RunWith(RobolectricTestRunner.class)
public class FileCategoryTest {
    /**
     * Application context used for the content resolver, the storage manager and the favourites
     * database.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Without this reset, shared state left by an earlier test could leak its data into the
        // category queries.
        DataSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", UserHandle.getUserHandleForUid(0),
                Environment.MEDIA_MOUNTED).build());
    }

    /** Adds a file through the media store, as an app saving media does, and writes it. */
    private File addMedia(String folder, String name) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The folder is given relative to the volume with a trailing slash, for example "Music/".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // SIZE is declared as 4 to match the four bytes written below.
        values.put(MediaStore.MediaColumns.SIZE, 4);
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        File file;
        // The insert returns only a content Uri, so the DATA column is read back to learn the
        // absolute path the store assigned.
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The store records only the row, so the file must also be created on disk; its parent
        // folders may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        return file;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds. Each round advances the main looper's clock by 50 ms and sleeps 10
        // ms so that background loaders can post their results.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The rows a list shows, its load-more footer left out. */
    private static int rows(AbsListView list) {
        // With no adapter yet, the list counts as empty. For a ListView the footer row is
        // subtracted, so one file plus a footer gives 2 - 1 = 1.
        return list.getAdapter() == null ? 0 : list.getCount()
                - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
    }

    /** The category page as the home screen opens it (MainController, command 1). */
    private FileCategoryActivity open(Intent intent) {
        // setClass points the intent at the category page and keeps the caller's action, type and
        // extras.
        intent.setClass(context, FileCategoryActivity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        return Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
    }

    private FileCategoryActivity open(FileCategory category) {
        // The category is sent as its enum ordinal in "file_category", so reordering the
        // FileCategory constants changes which page opens.
        return open(new Intent().putExtra("file_category", category.ordinal()));
    }

    @Test
    public void eachCategoryListsItsFiles() throws Exception {
        // LinkedHashMap keeps insertion order, so the categories are opened in the order listed.
        Map<FileCategory, File> files = new LinkedHashMap<FileCategory, File>();
        // Each category gets one file, in a folder and with an extension typical for it, and each
        // page must show exactly that file.
        files.put(FileCategory.Music, addMedia("Music", "song.mp3"));
        files.put(FileCategory.Video, addMedia("Movies", "clip.mp4"));
        files.put(FileCategory.Doc, addMedia("Documents", "report.pdf"));
        files.put(FileCategory.Zip, addMedia("Download", "pack.zip"));
        files.put(FileCategory.Apk, addMedia("Download", "game.apk"));
        files.put(FileCategory.Picture, addMedia("Pictures", "photo.jpg"));
        for (Map.Entry<FileCategory, File> entry : files.entrySet()) {
            FileCategoryActivity activity = open(entry.getKey());
            // pictures show as a grid, the others as a list
            AbsListView list = activity.findViewById(entry.getKey() == FileCategory.Picture ? R.id.grid_view : android.R.id.list);
            // Exactly one row is expected: the other categories' files must not leak into this
            // page.
            waitUntil(() -> rows(list) == 1);
            assertEquals(entry.getValue().getPath(), ((FileInfo) list.getItemAtPosition(0)).path);
        }
    }

    @Test
    public void anotherAppPicksAnImage() throws Exception {
        File photo = addMedia("Pictures", "beach.png");
        FileCategoryActivity activity = open(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        AbsListView grid = activity.findViewById(R.id.grid_view);
        waitUntil(() -> rows(grid) == 1);
        // a picture is a square cell
        waitUntil(() -> grid.getChildCount() == 1 && grid.getChildAt(0).getWidth() > 0);
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).getHeight());
        // Picking the item returns its file Uri with RESULT_OK and finishes the activity, which
        // hands the choice back to the caller.
        shadowOf(grid).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(photo), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesAreListedAndRemoved() throws Exception {
        File song = addMedia("Music", "tune.mp3");
        File doc = addMedia("Documents", "notes.pdf");
        FavoriteDatabase favorites = FavoriteDatabase.getInstance(context);
        // Each favourite is stored with its name and path, and the page lists them from this
        // database.
        favorites.addFavorite(song.getName(), song.getPath());
        favorites.addFavorite(doc.getName(), doc.getPath());
        FileCategoryActivity activity = open(FileCategory.Favorite);
        CategoryListView list = activity.findViewById(R.id.favorite_list);
        waitUntil(() -> rows(list) == 2);

        // long press selects the row; the action bar's "unfavorite" removes it
        int songRow = song.getPath().equals(((FavoriteItem) list.getItemAtPosition(0)).location) ? 0 : 1;
        // The listener is called directly with a null view, as a long press on that row would call
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, songRow, songRow);
        activity.findViewById(R.id.action_unfavorite).performClick();
        waitUntil(() -> rows(list) == 1);
        assertFalse(favorites.isFavorite(song.getPath()));
        assertTrue(favorites.isFavorite(doc.getPath()));
        // Unfavouriting removes only the database entry; the file itself stays on disk.
        assertTrue(song.exists());
    }
}
