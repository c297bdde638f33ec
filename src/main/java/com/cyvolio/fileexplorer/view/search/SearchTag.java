/*
 * A tag's display name and its search keyword, as public strings.
 */
package com.cyvolio.fileexplorer.view.search;

public class SearchTag {
    public String tagName;
    public String keyWord;
}
