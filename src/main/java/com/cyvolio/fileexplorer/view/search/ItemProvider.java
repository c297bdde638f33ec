/*
 * Base for the row renderers of the search result list. Each subclass is built with a context, the
 * section type it draws (head, body or foot) and the owning adapter, and it gets a LayoutInflater
 * made from that context. Subclasses supply getView to build a row for one item and isSelectable.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemProvider<T> {

    public static enum SectionType {
        Head, Body, Foot;
    }

    protected LayoutInflater inflater = null;

    protected Context context;
    protected SearchResultAdapter adapter;
    protected String label;
    protected SectionType sectionType;

    public ItemProvider(Context context, SectionType sectionType,
                        SearchResultAdapter adapter) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.sectionType = sectionType;
        this.adapter = adapter;
    }

    /**
     * index, sectionPosition and convertView come from the adapter; a non-null convertView is a
     * recycled row to fill again.
     */
    public abstract View getView(int index, int sectionPosition,
                                 View convertView, T item);

    public abstract boolean isSelectable(int position);
}
