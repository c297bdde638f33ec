/*
 * Forwards search snapshots from SearchResultManager to a SearchResultFragment. It passes a
 * snapshot on only when its scope matches the fragment's fileAppTag and its keyword matches the
 * fragment's current non-empty searchText.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.search.SearchSnapshot;

class ResultChangeListener implements SearchResultManager.SearchListener {
    final SearchResultFragment fragment;
    ResultChangeListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSearchResult(SearchSnapshot snapshot, SearchResultManager.SearchScope tag,
                               Bundle extras) {
        if (!fragment.fileAppTag.equals(tag)) {
            return;
        }
        if (TextUtils.isEmpty(fragment.searchText)) {
            return;
        }
        // Snapshots for an older keyword are dropped, so a late answer never replaces results for
        // newer text; the type read from extras picks which section the fragment ranks first.
        if (snapshot.getKeyword().equals(fragment.searchText)) {
            SearchType type = SearchUtils.getTypeExtra(extras);
            fragment.handleSearchResults(snapshot, type);
        }
    }
}
