/*
 * Builds the rows for a single search result off the main thread, then installs them in the
 * fragment. The parameters are the keyword and one SearchResult. The background step calls
 * buildResultItems with no row limit. onPostExecute copies the rows into the fragment's shared
 * resultItems, rebuilds the FileInfo list, shows the results and logs statistics.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.search.SearchResult;

import java.util.HashMap;
import java.util.List;

class SearchAsyncTask extends AsyncTask {
    final SearchResultFragment fragment;
    final SearchType searchType;
    final HashMap resultMap;

    private String keyword;
    SearchAsyncTask(SearchResultFragment fragment, SearchType searchType,
                    HashMap resultMap) {
        this.fragment = fragment;
        this.searchType = searchType;
        this.resultMap = resultMap;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSearchFinished((List<SearchResultItem<FileItem>>) result);
    }

    protected List<SearchResultItem<FileItem>> searchInBackground(Object... params) {

        // The params must be exactly {String keyword, SearchResult}, in that order; the keyword is
        // kept in a field so the check after the background step can compare it.
        this.keyword = (String) params[0];
        SearchResult result = (SearchResult) params[1];
        return fragment.buildResultItems(0, keyword, result);

    }

    protected void onSearchFinished(List<SearchResultItem<FileItem>> result) {
        super.onPostExecute(result);
        // The fragment may have lost its view while the task ran; touching its list or views then
        // would act on destroyed widgets.
        if (!fragment.viewCreated.get()) return;
        // Skips stale work: if the user has since typed other text, these rows belong to an old
        // keyword and must not overwrite newer results.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(fragment.searchText) ||
                !keyword.equals(fragment.searchText)) {
            return;
        }
        fragment.resultItems.clear();
        fragment.resultItems.addAll(result);

        fragment.updateResultFileInfos();
        fragment.showSearchResult();
        fragment.logStatistics(fragment.searchText, searchType, resultMap);
    }
}
