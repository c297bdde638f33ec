/*
 * Abstract base for the renderers of one kind of search-result row. It builds a LayoutInflater
 * from the given context once and keeps the owning adapter, which subclasses query while binding.
 * Subclasses supply getView and isEnabled.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class SearchGroupController<T> {
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected String mInterest;
    protected GroupType mGroupType;

    protected SearchResultAdapter mAdapter;

    public SearchGroupController(Context context, GroupType groupType, SearchResultAdapter adapter) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mGroupType = groupType;
        mAdapter = adapter;
    }

    abstract public View getView(int position, int count, View convertView, T groupItem);

    abstract public boolean isEnabled(int position);

    /**
     * Which kind of row a controller renders.
     */
    public enum GroupType {
        Head,
        Body,
        Foot,
    }
}
