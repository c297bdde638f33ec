/*
 * Drives a paged sticker group list whose source is picked by type: 1 uses StickerManager, 3 uses
 * WechatEmojiManager, and other values use SharedStickerManager. forceRefresh, loadNext and
 * loadPrevious only start requests. Results come back through onDataLoaded, which merges them into
 * items, pushes items to the adapter, updates the empty view and ends the list's refresh or
 * load-more state. items, offset, lastTimestamp and firstLoad carry state between these calls.
 */
package com.cyvolio.fileexplorer.sticker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.StickerAdapter;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.view.AppTagListView;

import java.util.ArrayList;
import java.util.List;

public class StickerListController {
    public static final int PAGE_SIZE = 10;

    private Context context;
    private View parentView;
    private AppTagListView listView;
    private StickerAdapter adapter;
    private AppTagListView.EditModeListener listener;

    private List<StickerGroup> items = new ArrayList<>();
    private boolean loading = false;
    private int type;
    /**
     * Paging cursor holding the groupId of the last group received; 0 makes the next type 1 result
     * replace the list instead of appending to it.
     */
    private long lastTimestamp = 0;
    /**
     * For type 1, the count of groups loaded since the last refresh, raised to at least PAGE_SIZE
     * by onDataLoaded, so a refresh reloads about as many groups as were shown.
     */
    private int offset = PAGE_SIZE;
    /**
     * Stays true until the first type 1 or type 2 result, whose empty view then shows the loading
     * text instead of the no-result text.
     */
    private boolean firstLoad = true;

    public StickerListController(Context context, View parentView,
            AppTagListView listView, StickerAdapter adapter,
            AppTagListView.EditModeListener listener, int type) {
        this.context = context;
        this.parentView = parentView;
        this.listView = listView;
        this.adapter = adapter;
        this.listener = listener;
        this.type = type;
    }

    public void refresh() {
        forceRefresh(true);
    }

    public void forceRefresh(boolean forceReload) {
        Logger2.log("0-0", "controller forceRefreshGroupList");
        loading = true;
        // Resetting the cursor makes the type 1 result replace the list; after a first page of 10
        // and a next page of 10, offset is 20 and this reload asks for 20 groups from the top.
        lastTimestamp = 0;

        if (type == 1) {
            StickerManager.getInstance().loadGroups(lastTimestamp, offset);
        } else if (type == 3) {
            WechatEmojiManager.getInstance().scanAsync();
        } else {
            String id = "0";
            // Unless forceReload is set, the shared source refreshes from the first group's pageId
            // instead of "0".
            if (!forceReload && !items.isEmpty()) {
                id = items.get(0).pageId;
            }
            SharedStickerManager.getInstance(context.getApplicationContext()).refresh(id, PAGE_SIZE);
        }
    }

    public void loadPrevious() {
        if (type == 2) {
            SharedStickerManager.getInstance(context.getApplicationContext()).loadCachedAsync();
        }
    }

    public void loadNext() {
        if (type == 1) {
            StickerManager.getInstance().loadGroups(lastTimestamp, PAGE_SIZE);
        } else if (type == 3) {
            WechatEmojiManager.getInstance().scanAsync();
        } else if (items.size() > 0) {
            String id = items.get(items.size() - 1).pageId;
            SharedStickerManager.getInstance(context.getApplicationContext()).loadMore(id, PAGE_SIZE);
        }
    }

    public void onDataLoaded(List<StickerGroup> groups,
            boolean sortDesc, boolean remote) {
        if (listView == null) return;
        int number = groups != null ? groups.size() : 0;
        if (type == 1) {
            // A zero cursor means this result answers forceRefresh, so the list and offset start
            // over.
            if (lastTimestamp == 0) {
                items.clear();
                offset = 0;
            }
            offset += number;
            if (groups != null) {
                items.addAll(groups);
            }
            if (firstLoad) {
                firstLoad = false;
                showEmptyView(parentView, items.isEmpty(), R.string.file_loading);
            } else {
                showEmptyView(parentView, items.isEmpty(), R.string.no_local_sticker_tip);
            }
        } else if (type == 3) {
            items.clear();
            offset = number;
            if (groups != null) {
                items.addAll(groups);
            }
            showEmptyView(parentView, items.isEmpty(), R.string.no_downloaded_sticker_tip);
        } else if (type == 2) {
            // Remote results replace the list; other results are merged, at the front when
            // sortDesc is set and otherwise at the end.
            if (remote) {
                items.clear();
            }
            if (groups != null) {
                if (sortDesc) {
                    items.addAll(0, groups);
                } else {
                    items.addAll(groups);
                }
            }
            if (firstLoad) {
                firstLoad = false;
                showEmptyView(parentView, items.isEmpty(), R.string.file_loading);
            } else {
                showEmptyView(parentView, items.isEmpty(), R.string.no_file);
            }
            // With no network, this message replaces the one set just above.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showEmptyView(parentView, items.isEmpty(), R.string.shared_sticker_page_no_file);
            }
        }
        adapter.setGroups(items);
        // Keeps the next type 1 refresh from asking for fewer than a page.
        if (offset < PAGE_SIZE) {
            offset = PAGE_SIZE;
        }
        if (groups != null && groups.size() > 0) {
            // The cursor is a groupId, not a time value, and loadNext passes it to loadGroups.
            lastTimestamp = groups.get(groups.size() - 1).groupId;
        }
        // Only types 1 and 3 notify the listener, and only while the list is in action mode.
        if (listView.isActionMode() && (type == 1
                || type == 3)) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
        finishLoading();
    }

    /**
     * Clears the loading flag and stops whichever of the list's refresh or load-more indicators is
     * running.
     */
    public void finishLoading() {
        loading = false;
        if (listView.isRefreshing()) {
            listView.stopRefresh();
        }
        if (listView.isLoadingMore()) {
            listView.stopLoadMore();
        }
    }
    
    /**
     * The message text is set even when the empty view is hidden; a page without an empty_view is
     * left unchanged.
     */
    public void showEmptyView(View page, boolean isEmpty, int stringId) {
        View emptyView = page.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            TextView messageView = (TextView) emptyView
                    .findViewById(R.id.empty_message);
            messageView.setText(stringId);
        }        
    }

    public boolean isLoading() {
        return loading;
    }

    public List<StickerGroup> getItems() {
        return items;
    }
}
