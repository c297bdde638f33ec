package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.widget.FileListItem;

/**
 * Draws a file row of the search results, with the keyword marked in its name and the check box
 * while the adapter is in select mode.
 */
public class SearchFileRenderer extends ItemProvider<SearchResultItem> {

    public SearchFileRenderer(Context context, SearchResultAdapter adapter) {
        super(context, SectionType.Body, adapter);
    }

    @Override
    public View getView(int index, int sectionPosition, View convertView, SearchResultItem item) {
        FileListItem view = convertView != null ? (FileListItem) convertView
                : (FileListItem) inflater.inflate(R.layout.file_item, null);
        if (item.fileInfo != null) {
            view.bind(context, item.fileInfo, adapter.getFileModel(), adapter.isSelectMode(),
                    adapter.isItemSelected(index), adapter.getSearchKeyword());
        }
        return view;
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }
}
