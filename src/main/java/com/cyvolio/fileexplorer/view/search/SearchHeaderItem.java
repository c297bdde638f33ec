/*
 * Row provider for header entries of the search result list; each header shows the text stored
 * under the 'head' key of the item's extras. A view is inflated only when none is recycled, and
 * its child views are cached in a HeaderViewHolder kept in the view tag, so reused rows skip
 * findViewById. The divider is hidden for the row at position 0, so the first header has no
 * separator above it. isSelectable returns false for every header.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class SearchHeaderItem extends ItemProvider<SearchResultItem> {
    public static final String KEY_HEAD = "head";
    
    public SearchHeaderItem(Context context, SearchResultAdapter adapter) {
        super(context, ItemProvider.SectionType.Head, adapter);
    }

    @Override
    public View getView(int position, int indexPos, View convertView, SearchResultItem item) {
        HeaderViewHolder holder = null;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_search_item_head, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setOnClickListener(null);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        
        Bundle bundle = item.extras;
        holder.title.setText(bundle.getString(KEY_HEAD));
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        
        return convertView;
    }

    static class HeaderViewHolder {
        public TextView title;
        public View divider;

        public HeaderViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.header_text);
            divider = view.findViewById(R.id.header_divide);
        }
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }
}
