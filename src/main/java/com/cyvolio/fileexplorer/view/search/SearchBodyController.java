/*
 * Builds the Body-group rows of search results as FileListItem views. Each row's file is bound
 * together with the icon helper, check mode, checked state and interest, all taken from the owning
 * SearchResultAdapter, and every Body row is enabled.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.FileListItem;

public class SearchBodyController extends SearchGroupController<SearchResultData> {

    public SearchBodyController(Context context, SearchResultAdapter adapter) {
        super(context, GroupType.Body, adapter);
    }

    @Override
    public View getView(int position, int groupSize, View convertView, SearchResultData groupItem) {
        FileListItem view;
        // A recycled view is cast straight to FileListItem, which relies on the list recycling
        // views only within the same view type.
        if(convertView != null) {
            view = (FileListItem)convertView;
        } else {
            view = (FileListItem)mLayoutInflater.inflate(R.layout.file_item, null);
        }
        FileInfo fileInfo = groupItem.fileInfo;
        // Only rows carrying file info are bound; any other row is returned as it was inflated or
        // recycled.
        if(fileInfo != null) {
            view.onBind(mContext, fileInfo,
                    ((SearchResultAdapter)mAdapter).getFileIconHelper(), 
                    ((SearchResultAdapter)mAdapter).isCheckMode(), 
                    ((SearchResultAdapter)mAdapter).isChecked(position),
                    ((SearchResultAdapter)mAdapter).getInterest());
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
