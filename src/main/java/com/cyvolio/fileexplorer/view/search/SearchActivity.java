/*
 * Shows the search start screen: an input field in the toolbar and a list of tag groups the user
 * can pick to search. buildItems fills results with a fixed file-type header group, then up to
 * eight content tags and up to eight app tags, and SearchTagAdapter renders that list. A later
 * TopTagEvent rebuilds the list from fresher tag lists. Searches travel over the default EventBus:
 * dispatchSearch posts a SearchTriggerEvent, and the registered activity handles it on the main
 * thread, opening SearchDetailActivity for any non-blank keyword. The activity is registered only
 * from onCreate until onDestroy.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.ContentTagManager;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.ContentTag;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity{
    private static final String TAG = "FileExplorer/SearchActivity";
    private SearchTagAdapter resultAdapter;
    private String keyword;
    private ListView resultList;
    /**
     * Upper bound on tags per content or app group; longer tag lists are cut to their first eight
     * entries.
     */
    public static final int MAX_ITEMS_PER_GROUP = 8;
    /**
     * Backing list shared with resultAdapter; it is changed in place and the adapter notified, and
     * the field is never reassigned.
     */
    private List<SearchGroup> results = new ArrayList<SearchGroup>();
    /**
     * Holds the fixed file-type group apart so the TopTagEvent handler can put it back at the top
     * after clearing results.
     */
    private List<SearchGroup> headerItems = new ArrayList<SearchGroup>();

    EditText searchInput;

    public static void start(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a new
        // one.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // setupToolbar must run before setupList and before the editor listener is set, because it
        // assigns searchInput and resultList, which both later steps use.
        setupToolbar();
        setupList();
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this));
    }

    private void setupList() {
        buildItems();
        resultAdapter = new SearchTagAdapter(this, results);
        resultList.setAdapter(resultAdapter);

        resultList.setOnTouchListener(new SearchActivityTouchListener(this));
    }
    
    /**
     * setup toolbar
     */
    private void setupToolbar() {
        ToolActionBar toolbar = (ToolActionBar)findViewById(R.id.tool_bar);
        toolbar.setDisplayOptions(2);
        toolbar.setHomeClick(new CloseClickListener(this));

        View view = getLayoutInflater().inflate(R.layout.action_bar_custom_search_view, null);
        toolbar.setCustomView(view);
        // The custom view supplies the EditText under the platform id android.R.id.input; it must
        // be found before resetSearchInput runs.
        searchInput = (EditText) view.findViewById(android.R.id.input);
        resetSearchInput();
        searchInput.addTextChangedListener(new SearchInputWatcher(this));
        resultList = (ListView) findViewById(R.id.lv_taglist);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen clears the input and refreshes the group caches, then posts
        // two runnables on the main looper, after 100 ms and 300 ms.
        resetSearchInput();
        FileUtils.refreshGroupCaches();
        new Handler().postDelayed(new FocusSearchRunnable(this), 100);
        new Handler().postDelayed(new ShowInputRunnable(this), 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding or calling the destroyed activity; the
        // keyboard is hidden as well.
        EventBus.getDefault().unregister(this);
        setKeyboardVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the menu key skips its default handling; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point needing no activity reference; the event reaches
     * onEventMainThread(SearchTriggerEvent) of any registered SearchActivity.
     */
    public static void dispatchSearch(String keyword, SearchType type) {
        EventBus.getDefault().post(new SearchTriggerEvent(keyword, type));
    }

    /**
     * Builds the first list from the stored tags in the order header, content tags, apps; a group
     * with no items is left out.
     */
    private void buildItems() {

        SearchGroup headerGroup = new SearchGroup();
        SearchTagItem item = new SearchTagItem();
        SearchTagItem item2 = new SearchTagItem();
        item.name = getResources().getString(R.string.search_file_type_picture);
        item.keyword = "";

        item2.name = getResources().getString(R.string.search_file_type_doc);
        item2.keyword = "";

        SearchTagItem item3 = new SearchTagItem();
        item3.name = getResources().getString(R.string.search_file_type_apk);
        item3.keyword = "";

        SearchTagItem item4 = new SearchTagItem();
        item4.name = getResources().getString(R.string.search_file_type_video);
        item4.keyword = "";

        SearchTagItem item5 = new SearchTagItem();
        item5.name = getResources().getString(R.string.search_file_type_music);
        item5.keyword = "";

        headerGroup.title = getResources().getString(R.string.search_category);
        headerGroup.type = SearchType.FileName;
        headerGroup.items.add(item);
        headerGroup.items.add(item2);

        headerGroup.items.add(item3);
        headerGroup.items.add(item4);
        headerGroup.items.add(item5);
        headerItems.add(headerGroup);

        // results receives the same SearchGroup object held in headerItems, not a copy.
        results.addAll(headerItems);

        /* tag group, maximum 8 tags */
        SearchGroup contentGroup = buildTagGroup(ContentTagManager.getInstance().getTags());
        if (!contentGroup.items.isEmpty())
            results.add(contentGroup);

        /* application group (not exceeding 8) */
        SearchGroup appGroup = buildAppGroup(AppTagManager.getInstance().getTags());
        if (!appGroup.items.isEmpty())
            results.add(appGroup);

    }

    /**
     * Make up a app group by max 8 items
     * 
     * @param tags
     *            Tag list.
     * @return app group based on provided tags.
     */
    private SearchGroup buildAppGroup(List<AppTag> tags) {
        SearchGroup appGroup = new SearchGroup();
        appGroup.title = getResources().getString(R.string.search_app);
        appGroup.type = SearchType.AppName;
        // A null list yields a group with no items, which the callers drop.
        if (tags != null) {
            // count is the smaller of the list size and the cap: 12 tags give 8 items, 3 tags give
            // 3.
            int count = tags.size() > MAX_ITEMS_PER_GROUP ? MAX_ITEMS_PER_GROUP : tags.size();
            for (int i = 0; i < count; i++) {
                SearchTagItem tagItem = new SearchTagItem();
                tagItem.name = FileUtils.pickLocalizedValue(tags.get(i).getAppName());
                // App items show the localized app name but search by package name, unlike content
                // tags.
                tagItem.keyword = tags.get(i).getPackageName();
                appGroup.items.add(tagItem);
            }
        }
        return appGroup;
    }

    /**
     * Reset search input control to default state.
     */
    private void resetSearchInput() {
        searchInput.setText("");
        searchInput.setHint(R.string.search_error_hint);
        searchInput.setHintTextColor(getResources().getColor(R.color.search_text4));
    }

    /**
     * Build keyword group with max 8 items
     * 
     * @param tags
     *            tag list from which to make up search group.
     */
    private SearchGroup buildTagGroup(List<ContentTag> tags) {
        SearchGroup tagGroup = new SearchGroup();
        tagGroup.title = getResources().getString(R.string.search_keyword);
        tagGroup.type = SearchType.Tag;
        if (tags != null) {
            int count = tags.size() > MAX_ITEMS_PER_GROUP ? MAX_ITEMS_PER_GROUP : tags.size();
            for (int i = 0; i < count; i++) {
                SearchTagItem tagItem = new SearchTagItem();
                tagItem.name = FileUtils.pickLocalizedValue(tags.get(i).getTagName());
                // Content tags search by the same localized text they display.
                tagItem.keyword = tagItem.name;
                tagGroup.items.add(tagItem);
            }
        }
        return tagGroup;
    }
    
    private void setKeyboardVisible(boolean shown) {
        // Hiding uses searchInput's window token with HIDE_NOT_ALWAYS, which leaves a keyboard
        // shown with SHOW_FORCED in place; showing requests the keyboard for searchInput with
        // SHOW_IMPLICIT.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (!shown)
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        else
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Replaces the content and app groups with the lists carried by the event while keeping the
     * header group first; it runs only when the app list is non-null, and an empty list drops its
     * group.
     */
    public void onEventMainThread(TopTagEvent res) {
        if (res.topAppTagList != null) {
            // update list
            results.clear();
            results.addAll(headerItems);
            if (!res.topContentTagList.isEmpty()) {
                SearchGroup tagGroup = buildTagGroup(res.topContentTagList);
                results.add(tagGroup);
            }
            if (!res.topAppTagList.isEmpty()) {
                SearchGroup appGroup = buildAppGroup(res.topAppTagList);
                results.add(appGroup);
            }
            // The adapter holds the results list itself, so notifying it is enough to redraw.
            resultAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(SearchTriggerEvent sq) {
        // The keyword is trimmed and kept in the field; blank or whitespace-only text shows the
        // hint as a toast instead of searching.
        keyword = sq.getSearch_text().trim();
        SearchType type = sq.getmType();

        if (!TextUtils.isEmpty(keyword)) {
            setKeyboardVisible(false);
            SearchDetailActivity.start(this, keyword, type);
        } else {
            ToastHelper.show(this, getString(R.string.search_error_hint));
        }
    }
}
