/*
 * Tests the search screen over a temporary external storage that each test fills with files,
 * indexes through FileListManager2 and then searches by typing into the input. Results arrive
 * through background work, so every check polls the main looper with waitFor until the list
 * matches. rows flattens the adapter into file names for body rows and "+N" for foot rows and
 * skips group heads, so a list position is one higher than its rows index when a head comes first.
 * The tests cover name matching, a group's "more" page, entry from SearchActivity, deletion, long
 * press on a head, the tag panel and icon loading after a scroll.
 */
package com.cyvolio.fileexplorer.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.FileListManager2;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.HomeScreenTest;
import com.cyvolio.fileexplorer.widget.toolbar.ToolMenuItem;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Search, opened the way the home screen's search entry opens it, over files the test indexes. */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts an hour back and make adds one minute per file, so modification times rise strictly
     * and stay in the past; with 13 files the newest is 47 minutes old. Each test instance starts
     * the count again.
     */
    private long time = System.currentTimeMillis() - 3600000L;

    @Before
    public void setUp() throws Exception {
        DataSingletons.reset();
        // A fresh temporary folder for every test, so the index never holds another test's files.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A file in a folder of the shipped scan config, each newer than the last. */
    private File make(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
        f.setLastModified(time += 60000L);
        return f;
    }

    /** Indexes the files as a scan does, then starts search as MainController's command 6 does. */
    private SearchDetailActivity open() {
        // The scan must come after every make call of the test and before the activity searches.
        FileListManager2.getInstance(context).scanAll(true);
        Intent intent = new Intent(context, SearchDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
    }

    /** Results come from background tasks: runs the main looper until they are shown. */
    private static void waitFor(BooleanSupplier done) {
        // At most 400 rounds of running queued main-looper work and sleeping 25 ms, about 10 s,
        // which gives background threads time to post their results.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView list(SearchDetailActivity activity) {
        return (ListView) activity.findViewById(R.id.frag_content).findViewById(android.R.id.list);
    }

    /** The file names the result rows show, "+N" for a "more" row of N hits. */
    private static List<String> rows(SearchDetailActivity activity) {
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchResultItem item = (SearchResultItem) adapter.getItem(i);
            // Body rows give the name their view shows, Foot rows the count kept in their extras;
            // heads add nothing.
            if (item.viewType == ItemProvider.SectionType.Body.ordinal()) {
                View row = adapter.getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
            } else if (item.viewType == ItemProvider.SectionType.Foot.ordinal()) {
                rows.add("+" + item.extras.getInt(SearchFootProvider.KEY_COUNT));
            }
        }
        return rows;
    }

    /**
     * Only sets the text; the tests rely on the screen searching on that change alone.
     */
    private static void type(SearchDetailActivity activity, String text) {
        ((EditText) activity.findViewById(android.R.id.input)).setText(text);
    }

    @Test
    public void keywordFindsFilesByName() throws Exception {
        make("Download/report_2024.pdf");
        make("Download/notes.pdf");
        make("tencent/QQfile_recv/Report final.doc");
        SearchDetailActivity activity = open();
        type(activity, "report");
        // notes.pdf lacks the keyword, so two rows are expected; Report final.doc shows that the
        // match ignores case.
        waitFor(() -> rows(activity).size() == 2);
        // Report final.doc was made last, so its newer time puts it before report_2024.pdf.
        assertEquals(Arrays.asList("Report final.doc", "report_2024.pdf"), rows(activity));
        // Item 0 is the group head; its text is the plural hint filled with the keyword and the
        // count 2.
        assertEquals(context.getResources().getQuantityString(R.plurals.search_head_hint_file, 2, "report", 2),
                ((SearchResultItem) list(activity).getAdapter().getItem(0)).extras.getString(SearchHeaderItem.KEY_HEAD));
    }

    @Test
    public void moreShowsTheWholeGroup() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // qq_note01 to qq_note12 are made in order, so qq_note12 is the newest.
            make(String.format("Download/qq_note%02d.pdf", i));
        }
        make("tencent/QQfile_recv/minutes.pdf");
        SearchDetailActivity activity = open();
        type(activity, "qq");
        // ten of the name group, its "more" row, then the app group (QQ's folder)
        waitFor(() -> rows(activity).size() == 12);
        assertEquals("qq_note12.pdf", rows(activity).get(0));
        // The foot shows the group's full count of 12, not the two names it hides.
        assertEquals("+12", rows(activity).get(10));
        assertEquals("minutes.pdf", rows(activity).get(11));

        ListView list = list(activity);
        // Adapter positions: 0 is the head, 1 to 10 the shown names, 11 the foot that holds the
        // more button.
        list.getAdapter().getView(11, null, list).findViewById(R.id.btn_more).performClick();
        // The detail page is the fragment tagged SEARCH_DETAIL; it lists all twelve names and not
        // the app group.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("SEARCH_DETAIL") != null
                && list(activity).getAdapter() != null && rows(activity).size() == 12
                && !rows(activity).contains("minutes.pdf"));
        assertEquals("qq_note12.pdf", rows(activity).get(0));
        TextView title = (TextView) activity.findViewById(R.id.tool_bar_standard).findViewById(R.id.title);
        // The detail title is the same plural hint as the head, now with the count 12.
        assertEquals(context.getResources().getQuantityString(R.plurals.search_head_hint_file, 12, "qq", 12),
                title.getText().toString());

        // back on the results (as the framework's onBackPressed pops the page; Robolectric's only
        // finishes), the tool bar holds one search box
        activity.getFragmentManager().popBackStackImmediate();
        waitFor(() -> rows(activity).contains("minutes.pdf"));
        // Exactly one child in the tool bar's custom area: after going back there is a single
        // search box.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.tool_bar).findViewById(R.id.custom)).getChildCount());
    }

    @Test
    public void keywordTypedInSearchActivityOpensItsResults() throws Exception {
        make("Download/report_2024.pdf");
        FileListManager2.getInstance(context).scanAll(true);
        SearchActivity entry = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) entry.findViewById(android.R.id.input);
        input.setText("report");
        // The keyboard's search action passes the keyword on; the test captures the Intent it
        // starts and launches that itself.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(entry).getNextStartedActivity();
        SearchDetailActivity activity = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
        waitFor(() -> rows(activity).equals(Arrays.asList("report_2024.pdf")));
    }

    @Test
    public void resultIsDeletedThroughTheActionBar() throws Exception {
        File a = make("Download/report_a.pdf");
        make("Download/report_b.pdf");
        SearchDetailActivity activity = open();
        type(activity, "report");
        waitFor(() -> rows(activity).size() == 2);

        ListView list = list(activity);
        // rows skips the head at position 0, so the position is one more than the index; newest
        // first gives rows [report_b.pdf, report_a.pdf], so position 2.
        int position = 1 + rows(activity).indexOf("report_a.pdf");
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ToolSplitBar bar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
        // Delete from the split bar opens a confirmation, and the next line presses its positive
        // button, -1.
        bar.onItemSelected((ToolMenuItem) bar.getMenu().findItem(R.id.action_delete));
        ((BaseAlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // The list keeps only the file that was not deleted.
        waitFor(() -> rows(activity).equals(Arrays.asList("report_b.pdf")));
        assertFalse(a.exists());
    }

    @Test
    public void longPressOnTheGroupHeadSelectsNoFile() throws Exception {
        make("Download/report_a.pdf");
        SearchDetailActivity activity = open();
        type(activity, "report");
        waitFor(() -> rows(activity).size() == 1);

        ListView list = list(activity);
        // Position 0 is the group head, so no file is selected and delete stays hidden.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ToolSplitBar bar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
        assertFalse(bar.getMenu().findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void emptyKeywordShowsRecentTags() throws Exception {
        make("tencent/QQfile_recv/minutes.pdf");
        make("Download/song.mp3");
        SearchDetailActivity activity = open();
        View panel = activity.findViewById(R.id.search_category);
        type(activity, "song");
        waitFor(() -> rows(activity).equals(Arrays.asList("song.mp3")));
        // A typed keyword hides the tag panel, and clearing it shows the panel again at once,
        // without waiting for background work.
        assertEquals(View.GONE, panel.getVisibility());

        type(activity, "");
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the keyword group, then the app group with QQ, whose folder holds the file
        ListView groups = (ListView) panel.findViewById(R.id.lv_taglist);
        assertEquals(2, groups.getAdapter().getCount());
        View keywords = groups.getAdapter().getView(0, null, groups);
        assertEquals(context.getString(R.string.search_keyword), ((TextView) keywords.findViewById(R.id.tv_category)).getText().toString());
        View apps = groups.getAdapter().getView(1, null, groups);
        assertEquals(context.getString(R.string.search_app), ((TextView) apps.findViewById(R.id.tv_category)).getText().toString());
        GridView appTags = (GridView) apps.findViewById(R.id.gv_tag);
        View qq = null;
        // Each tag cell is a TextView; the loop keeps the one labelled QQ.
        for (int j = 0; j < appTags.getAdapter().getCount(); j++) {
            View cell = appTags.getAdapter().getView(j, null, appTags);
            if ("QQ".equals(((TextView) cell).getText().toString())) {
                qq = cell;
            }
        }

        // a tag searches its keyword
        qq.performClick();
        // The QQ tag fills the input with its keyword, which finds minutes.pdf in QQ's folder but
        // not song.mp3.
        waitFor(() -> rows(activity).equals(Arrays.asList("minutes.pdf")));
        assertEquals("QQ", ((EditText) activity.findViewById(android.R.id.input)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void iconsScrolledIntoViewLoadOnceTheListRests() throws Exception {
        for (int i = 1; i <= 12; i++) {
            make(String.format("Download/pic%02d.jpg", i));
        }
        // a finger drives the screen, so the window is in touch mode as on a phone
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        SearchDetailActivity activity = open();
        type(activity, "pic");
        // the head and twelve rows, of which the first five are in view
        waitFor(() -> list(activity).getCount() == 13);
        ListView list = list(activity);
        HomeScreenTest.dragUp(list, 400);
        // The last child after the drag is the row whose icon the wait below watches.
        ImageView last = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.file_image);
        // the clock moves too: the loader hands finished pictures over in timed batches
        waitFor(() -> {
            // Besides the real sleep, the looper's clock moves 25 ms each round so that timed
            // batches come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // Done once the icon is no longer the placeholder picture resource.
            return shadowOf(last.getDrawable()).getCreatedFromResId() != R.drawable.file_icon_picture;
        });
    }
}
