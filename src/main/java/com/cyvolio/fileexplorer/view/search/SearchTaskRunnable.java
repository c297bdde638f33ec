package com.cyvolio.fileexplorer.view.search;

/**
 * Runs one search of the result page: records the text and type with the host, covers the list
 * and asks the session for results. A search from a tag also writes the tag into the box, marked
 * as already searched so the text watcher does not search it again.
 */
class SearchTaskRunnable implements Runnable {
    final SearchResultFragment fragment;
    final String text;
    final SearchType type;
    final boolean isFileTag;

    SearchTaskRunnable(SearchResultFragment fragment, String text, SearchType type, boolean isFileTag) {
        this.fragment = fragment;
        this.text = text;
        this.type = type;
        this.isFileTag = isFileTag;
    }

    @Override
    public void run() {
        fragment.setSearchParams(text, type);
        if (isFileTag) {
            fragment.lastSearchText = text;
            fragment.searchEditText.setText(text);
            fragment.searchEditText.setSelection(text.length());
        }
        fragment.setPageState(SearchResultFragment.PageState.SHOW_SEARCH_LOADING);
        SearchResultManager.getInstance().search(text, 1L, false, fragment.fileAppTag,
                SearchUtils.putTypeExtra(type), fragment.activity);
    }
}
