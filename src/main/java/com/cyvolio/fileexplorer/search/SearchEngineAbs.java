/*
 * Keeps filter flags as a bitmask. checkFilters is true when any given bit is set, for example
 * filters 0b101 with magic 0b100.
 */
package com.cyvolio.fileexplorer.search;

public abstract class SearchEngineAbs implements ISearchEngine {

    private long mFilters;

    public SearchEngineAbs() {
        mFilters = 0;
    }

    public void addFilter(long filter) {
        mFilters |= filter;
    }

    public void removeFilter(long filter) {
        mFilters &= (~filter);
    }

    @Override
    public boolean checkFilters(long magic) {
        return (mFilters & magic) != 0;
    }



}
