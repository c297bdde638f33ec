package com.cyvolio.fileexplorer.view.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of search tags sharing one search type.
 */
public class SearchGroup {
    public String title;
    /**
     * Starts empty, so callers can add items and call isEmpty without a null check.
     */
    public List<SearchTagItem> items = new ArrayList<SearchTagItem>();
    public SearchType type;
}
