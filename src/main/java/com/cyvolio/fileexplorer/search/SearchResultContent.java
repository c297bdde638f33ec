/*
 * Holds a list of search results together with the query text and magic bits that produced them,
 * so a consumer can tell which search the results answer.
 */
package com.cyvolio.fileexplorer.search;

import java.util.List;

public class SearchResultContent {

    private List<SearchResult> mResults;
    private long mMagic;
    private String mSearchtext;

    public SearchResultContent(List<SearchResult> searchResults, String searchText, long magic) {
        mResults = searchResults;
        mMagic = magic;
        mSearchtext = searchText;
    }

    public List<SearchResult> getResults() {
        return mResults;
    }

    public long getMagic() {
        return mMagic;
    }

    public String getSearchtext() {
        return mSearchtext;
    }

}
