/*
 * Searches file items through FileGroupDbManager, choosing the kind of match from bits in the
 * magic argument: a tag match, a match over all fields, or both. Each enabled kind adds its own
 * SearchResult of FileItem, so callers get zero, one or two results. Private helpers can index
 * file groups by id, fold items into a group and order groups with the newest end time first.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.apptag.FileConstant;
import com.cyvolio.fileexplorer.apptag.FileGroupDbManager;
import com.cyvolio.fileexplorer.apptag.FileGroupItem;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileItemSearchImpl extends SearchEngineAbs {

    private Context mContext;

    public FileItemSearchImpl() {
        mContext = FileExplorerApplication.getInstance()
                .getApplicationContext();
    }

    public static FileItemSearchImpl create(long filters) {
        FileItemSearchImpl impl = new FileItemSearchImpl();
        impl.addFilter(filters);
        return impl;
    }

    /**
     * Reads the bits from magic, not from the filters set through create(). With both
     * SEARCH_FILTER_ONLY_TAG and SEARCH_FILTER_ITEM set, the list holds the tag result followed by
     * the all-fields result; with neither, it is empty.
     */
    @Override
    public List<SearchResult> search(String searchText, long magic) {
        List<SearchResult> result = new ArrayList<SearchResult>();
        if (tagCheckFilter(magic)) {
            List<FileItem> tagRes = FileGroupDbManager.getInstance(mContext)
                    .matchFileItemByTag(searchText);
            result.add(new SearchResult(tagRes, FileItem.class));
        }
        if (KeyValueCheckFilter(magic)) {
            List<FileItem> titleRes = FileGroupDbManager.getInstance(mContext)
                    .matchFileItemByAll(searchText);
            result.add(new SearchResult(titleRes, FileItem.class));
        }
        return result;
    }

    /**
     * Keys every group item of the category by groupId; a repeated id keeps the last item loaded.
     */
    private HashMap<Long, FileGroupItem> initHash(FileConstant.FileCategory category) {
        List<FileGroupItem> allFileItems = FileGroupDbManager.getInstance(
                mContext).loadAllFileGroupItems(category);
        HashMap<Long, FileGroupItem> hash = new HashMap<Long, FileGroupItem>();
        for (FileGroupItem item : allFileItems) {
            hash.put(item.groupId, item);
        }
        return hash;
    }

    /**
     * Each call moves groupEndTime to this item's modify time, so the last item added sets it. The
     * summary comes from the first item that arrives while it is still empty.
     */
    private void updateGroupInfo(FileItem item, FileGroupItem groupItem) {
        groupItem.groupEndTime = item.getModifyTime();
        if (TextUtils.isEmpty(groupItem.groupSummary)) {
            groupItem.groupSummary = item.getFileSummary();
        }
        groupItem.fileItemList.add(item);
    }

    /**
     * Keeps only groups that hold at least one file item and sorts them newest first.
     */
    private List<FileGroupItem> sortedSearchResult(
            HashMap<Long, FileGroupItem> filemap) {
        List<FileGroupItem> list = new ArrayList<FileGroupItem>();
        for (FileGroupItem fileGroupItem : filemap.values()) {
            if (!fileGroupItem.fileItemList.isEmpty()) {
                list.add(fileGroupItem);
            }
        }
        if (!list.isEmpty()) {
            Collections.sort(list, new GroupCompare());
        }
        return list;
    }

    private boolean tagCheckFilter(long filter) {
        return (filter & SearchManager.SEARCH_FILTER_ONLY_TAG) != 0;
    }

    private boolean KeyValueCheckFilter(long filter) {
        return (filter & SearchManager.SEARCH_FILTER_ITEM) != 0;
    }

    /**
     * Orders by groupEndTime descending: with lhs ending at 200 and rhs at 100, rhs minus lhs is
     * -100, so compare returns -1 and lhs sorts first.
     */
    private class GroupCompare implements Comparator<FileGroupItem> {

        @Override
        public int compare(FileGroupItem lhs, FileGroupItem rhs) {
            return rhs.groupEndTime - lhs.groupEndTime > 0 ? 1
                    : rhs.groupEndTime - lhs.groupEndTime < 0 ? -1 : 0;

        }

    }
}
