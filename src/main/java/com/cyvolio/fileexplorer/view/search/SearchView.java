/*
 * Reusable view listing tag groups, up to eight content tags and up to eight app tags, where each
 * item searches by its localized display name. The two-argument constructor builds the groups and
 * a SearchTagAdapter with a SearchViewForwarder callback. onFinishInflate binds that adapter to
 * the lv_taglist child, so the list gets its adapter once the view is inflated from a layout.
 * Callers register an OnSearchItemClickListener through the setter, and loadTagsAsync starts a
 * ClearCacheTask for this view.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppTagManager;
import com.cyvolio.fileexplorer.filelist.ContentTagManager;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.AppTag;
import com.cyvolio.fileexplorer.provider.dao.ContentTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Search tag content view. FIXME: There are certain redundances between
 * this class and {@link SearchActivity}
 * 
 */
public class SearchView extends FrameLayout{

    /**
     * Maximum tags group.
     */
    public static final int MAX_ITEMS_PER_GROUP = 8;
    public interface OnSearchItemClickListener {
        /**
         * Perform search upon tag selection
         * @param keyword keyword to search.
         * @param type type of the search.
         */
        public void onSearch(String keyword, SearchType type);
    }

    OnSearchItemClickListener clickListener;
    /**
     * a collection of tag groups.
     */
    private List<SearchGroup> groups = new ArrayList<SearchGroup>();
    private LayoutInflater inflater;
    SearchTagAdapter adapter;

    public SearchView(Context context) {
        // Delegates with null attrs to the two-argument constructor, so the groups and adapter are
        // still built.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        // init click listener
        SearchViewForwarder callback = new SearchViewForwarder(this);
        
        // build tag groups and prepare for set
        groups = new ArrayList<SearchGroup>();
        // The adapter receives the groups list itself, so later rebuilds of that list show through
        // the same adapter.
        buildGroups();

        // construct tag list
        adapter = new SearchTagAdapter(context, groups, callback);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        clickListener = listener;
    }

    private ListView listView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.lv_taglist);
        // listView exists only after inflation, so the adapter is attached here rather than in the
        // constructor.
        listView.setAdapter(adapter);
    }

    public void loadTagsAsync() {
        ClearCacheTask task = new ClearCacheTask(this);
        task.execute();
    }

    /**
     * Rebuilds the tag groups from the stored tags.
     */
    final void buildGroups() {
        // Clears the shared list in place and drops empty groups, so it ends with zero, one or two
        // groups.
        groups.clear();

        // process tags groups data here
        /* tag group, maximum 8 tags */
        SearchGroup tagGroup = buildTagGroup(ContentTagManager.getInstance().getTags());
        if (!tagGroup.items.isEmpty())
            groups.add(tagGroup);

        /* application group (not exceeding 8) */
        SearchGroup appGroup = buildAppGroup(AppTagManager.getInstance().getTags());
        if (!appGroup.items.isEmpty())
            groups.add(appGroup);
    }

    /**
     * Build keyword group
     */
    private SearchGroup buildTagGroup(List<ContentTag> tags) {
        return buildGroup(tags, getResources().getString(R.string.search_keyword), SearchType.Tag);
    }

    /**
     * Build application group
     */
    private SearchGroup buildAppGroup(List<AppTag> tags) {
        return buildGroup(tags, getResources().getString(R.string.search_app), SearchType.AppName);
    }

    /**
     * Generic over both tag types; displayName picks the text by runtime type, and the count is
     * capped at eight, so 20 tags yield 8 items.
     */
    private <T> SearchGroup buildGroup(List<T> tags, String title, SearchType type) {
        SearchGroup appGroup = new SearchGroup();
        appGroup.title = title;
        appGroup.type = type;
        if (tags != null) {
            int count = tags.size() > MAX_ITEMS_PER_GROUP ? MAX_ITEMS_PER_GROUP : tags.size();
            for (int i = 0; i < count; i++) {
                SearchTagItem tagItem = new SearchTagItem();
                tagItem.name = FileUtils.pickLocalizedValue(displayName(tags.get(i)));
                // Content and app items alike use the shown name as their keyword.
                tagItem.keyword = tagItem.name;
                appGroup.items.add(tagItem);
            }
        }
        return appGroup;
    }

    /**
     * A ContentTag gives its tag name and an AppTag its app name; any other type gives an empty
     * name.
     */
    private <T> String displayName(T t) {
        if (t instanceof ContentTag)
            return ((ContentTag) t).getTagName();
        if (t instanceof AppTag)
            return ((AppTag) t).getAppName();
        return "";
    }

}
