/*
 * Renders the header row of a search-result group as a single text label. A new row is inflated
 * from the header layout, and its ViewHolder is kept as the view's tag. A recycled convertView
 * reuses the ViewHolder from its tag instead of looking the view up again. On every bind the label
 * is filled from the group item's extras.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class SearchHeadController extends SearchGroupController<SearchResultData> {
    public static final String EXTRA_HEAD_TEXT = "head";

    public SearchHeadController(Context context, SearchResultAdapter adapter) {
        super(context, GroupType.Head, adapter);
    }

    @Override
    public View getView(int position, int count, View convertView, SearchResultData groupItem) {
        ViewHolder viewHolder;
        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // is attached as the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.file_search_item_head, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setOnClickListener(null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bundle extra = groupItem.extra;
        // Reads the string stored under "head"; the producer of header items must put the label
        // there.
        viewHolder.text.setText(extra.getString(EXTRA_HEAD_TEXT));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are never selectable.
        return false;
    }

    static class ViewHolder {
        public TextView text;

        public ViewHolder(View root) {
            this.text = (TextView) root.findViewById(R.id.header_text);
        }
    }

}
