package com.cyvolio.fileexplorer.view.search;

/**
 * One tag of a search group: name is shown, keyword is searched.
 */
public class SearchTagItem {
    public String name;
    public String keyword;
}
