/*
 * Groups search tags under a search type and name; list starts empty.
 */
package com.cyvolio.fileexplorer.view.search;

import java.util.ArrayList;
import java.util.List;

public class SearchListTag {
    public SearchType type;
    public String listName;
    public List<SearchTag> list = new ArrayList<>();
}
