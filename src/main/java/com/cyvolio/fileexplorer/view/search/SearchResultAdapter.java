/*
 * List adapter for search results that adds selection state on top of MultiTypeAdapter. Each
 * SearchResultItem's viewType picks its renderer. Selection is tracked as a set of row ids, and an
 * id is simply the row position. Head and foot rows get an invalid id, so only body rows can be
 * selected.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;

import com.cyvolio.fileexplorer.controller.SelectableAdapter;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.StableIdProvider;

import java.util.HashSet;
import java.util.List;

public class SearchResultAdapter extends MultiTypeAdapter implements SelectableAdapter, StableIdProvider {
    private Context context;
    private FileIconHelper fileModel;
    private boolean selectMode;
    private HashSet<Long> selectedIds;
    private LayoutInflater inflater;
    private String searchKeyword;
    /**
     * items2 is not read or written anywhere in this class.
     */
    private List<?> items2;

    @Override
    public Object getSelectableItem(int position) {
        return getFileInfo(position);
    }

    public SearchResultAdapter(Context context2, List<?> items, FileIconHelper fileModel2) {
        super(context2, items);
        selectMode = false;
        selectedIds = new HashSet();
        context = context2;
        inflater = LayoutInflater.from(this.context);
        searchKeyword = "";
        fileModel = fileModel2;
        // The list is held by reference, so the fragment's later changes to it show up after
        // notifyDataSetChanged.
        setItems(items);
    }

    public SearchResultAdapter(Context context2, List<?> items, FileIconHelper fileModel2, String searchKeyword2) {
        this(context2, items, fileModel2);
        searchKeyword = searchKeyword2;
    }

    public FileIconHelper getFileModel() {
        return fileModel;
    }

    public void setSearchKeyword(String text) {
        searchKeyword = text;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isItemSelected(int position) {
        // Because getItemIdAt returns the position, this checks whether the position itself is in
        // the selected set; for a head or foot row it looks up the invalid id instead.
        return selectedIds.contains(Long.valueOf(getItemIdAt(position)));
    }

    @Override
    public int getItemViewType(int position) {
        return ((SearchResultItem) getItem(position)).viewType;
    }

    private void setItems(List<?> files) {
        items = files;
    }

    @Override
    public void startSelection() {
        selectMode = true;
    }

    @Override
    public void stopSelection() {
        selectMode = false;
        // A new set is created rather than clearing the old one, because selectIds may have handed
        // over a set that the caller still holds.
        selectedIds = new HashSet();
    }

    /**
     * A null argument becomes an empty set; otherwise the caller's set is kept as is, so later
     * changes to it change the selection.
     */
    @Override
    public void selectIds(HashSet ids) {
        if (ids == null) {
            selectedIds = new HashSet();
        } else {
            selectedIds = ids;
        }
    }

    /**
     * Returns a FileInfo only for rows whose file is in the Normal state; head and foot rows,
     * which have no FileInfo, and files in any other state give null.
     */
    public FileInfo getFileInfo(int position) {
        FileInfo file = ((SearchResultItem) getItem(position)).fileInfo;
        if (file != null) {
            return file.state != FileInfo.FileState.Normal ? null : file;
        }
        return null;
    }

    @Override
    public long getItemIdAt(int position) {
        SearchResultItem item = (SearchResultItem) getItem(position);
        // Head and foot rows report EditableListView.INVALID_ID, so the list cannot select them.
        if (item.viewType == ItemProvider.SectionType.Head.ordinal()
                || item.viewType == ItemProvider.SectionType.Foot.ordinal()) {
            return EditableListView.INVALID_ID.longValue();
        }
        // Ids are positions, so they are stable only while the list is unchanged; rebuilding
        // resultItems shifts them.
        return (long) position;
    }
}
