/*
 * Builds the tag panel as a list in which each row holds a four-column NestGridView of one group's
 * tags. Each cell's click sends that tag's keyword and its group's type to search. The listener
 * passed at construction decides where search sends them. Every bind of an outer row gives its
 * grid a new TagGridAdapter for the group at that position, so a recycled row never shows another
 * group's cells.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.view.NestGridView;

import java.util.List;

/**
 * The tag panel: one row per SearchGroup, its title over a grid of its tags. A tapped tag searches
 * its keyword with the group's type, through the listener or, without one, through SearchActivity.
 */
public class SearchTagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SearchGroup> groups;
    private SearchView.OnSearchItemClickListener listener;

    public SearchTagAdapter(Context context, List<SearchGroup> groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public SearchTagAdapter(Context context, List<SearchGroup> groups,
                            SearchView.OnSearchItemClickListener listener) {
        this(context, groups);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null groups list gives an empty panel. getItem and getView assume groups is non-null,
        // and that holds because getCount returns 0 in that case.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its old title and grid adapter until the lines below replace both,
        // so both are set on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_keytag, null);
        }
        SearchGroup group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_category)).setText(group.title);
        NestGridView grid = (NestGridView) view.findViewById(R.id.gv_tag);
        grid.setNumColumns(4);
        grid.setAdapter(new TagGridAdapter(group));
        return view;
    }

    void search(SearchTagItem item, SearchType type) {
        if (listener != null) {
            listener.onSearch(item.keyword, type);
        } else {
            SearchActivity.dispatchSearch(item.keyword, type);
        }
    }

    /** The cells of one group. */
    class TagGridAdapter extends BaseAdapter {
        final SearchGroup group;

        TagGridAdapter(SearchGroup group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            return group.items.size();
        }

        @Override
        public Object getItem(int position) {
            return group.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView cell = view != null ? (TextView) view
                    : (TextView) inflater.inflate(R.layout.layout_item_tag, parent, false);
            final SearchTagItem item = group.items.get(position);
            cell.setText(item.name);
            // The click listener is set again on each bind because a recycled cell may have shown
            // another tag. The closure captures this position's item and the outer group's type.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(item, group.type);
                }
            });
            return cell;
        }
    }
}
