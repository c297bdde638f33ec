/*
 * Adapter listing the tag items of one search group, each row showing an icon and the tag name.
 * Rows are inflated from layout_item_catetag only when no view is recycled, and are reused through
 * an ItemViewHolder kept in the view tag. Every bind attaches a new TagClickListener holding this
 * adapter and the row's holder, so a recycled view gets a listener for its current row. The
 * group's SearchType is kept in type.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SearchTagItem> items;
    SearchType type;

    public SearchItemAdapter(Context context, List<SearchTagItem> items, SearchType type) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check and expects a valid position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_catetag, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        SearchTagItem tag = (SearchTagItem) items.get(position);
        int iconId = iconFor(tag);
        
        holder.icon.setImageResource(iconId);

        holder.label.setText(tag.name);

        // register click listener
        convertView.setOnClickListener(new TagClickListener(this, holder));
        return convertView;
    }

    private int iconFor(SearchTagItem tag) {
        int iconId = R.drawable.ic_default_picture;
        return iconId;
    }

    /**
     * Caches the icon and label views of one row so rebinding needs no lookups.
     */
    static class ItemViewHolder {
        public TextView label;
        public ImageView icon;

        public ItemViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv);
            label = (TextView) view.findViewById(R.id.tv);
        }
    }
}
