/*
 * Rows are drawn by delegation. A subclass chooses each position's view type, and getView and
 * isEnabled look that type up among the registered ItemProviders. The provider then builds the row
 * or decides whether it can be selected.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are drawn by the ItemProvider registered for their view type, keyed by
 * SectionType ordinal. Registering a second provider for a type replaces the first.
 */
public abstract class MultiTypeAdapter extends BaseAdapter {
    protected List<?> items;
    /**
     * Every type that getItemViewType can return must have a provider registered before the list
     * draws. Otherwise the lookup in getView and isEnabled yields null.
     */
    private SparseArray<ItemProvider> renderers = new SparseArray<ItemProvider>();

    public MultiTypeAdapter(Context context, List<?> items) {
        this.items = items;
    }

    public void registerRenderer(ItemProvider.SectionType type, ItemProvider renderer) {
        renderers.put(type.ordinal(), renderer);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem still expects a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place, not its item.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each SectionType value, so the list keeps a recycling pool for each.
        // getItemViewType must return an ordinal below this count.
        return ItemProvider.SectionType.values().length;
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemProvider renderer = renderers.get(getItemViewType(position));
        // The provider is given the total count as well as the position, so it can place the row
        // within the list.
        return renderer.getView(position, getCount(), convertView, getItem(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return renderers.get(getItemViewType(position)).isSelectable(position);
    }
}
