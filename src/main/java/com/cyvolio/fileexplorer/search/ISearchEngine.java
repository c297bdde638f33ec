/*
 * Contract for engines that run a text query and test filter bits.
 */
package com.cyvolio.fileexplorer.search;

import java.util.List;

public interface ISearchEngine {

    public List<SearchResult> search(String src, long magic);

    boolean checkFilters(long magic);

}
