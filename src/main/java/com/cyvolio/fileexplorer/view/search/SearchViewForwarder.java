package com.cyvolio.fileexplorer.view.search;

/**
 * Hands a tapped tag of the panel on to the listener the panel's owner set, if any.
 */
class SearchViewForwarder implements SearchView.OnSearchItemClickListener {
    final SearchView view;

    SearchViewForwarder(SearchView view) {
        this.view = view;
    }

    @Override
    public void onSearch(String keyword, SearchType type) {
        if (view.clickListener != null) {
            view.clickListener.onSearch(keyword, type);
        }
    }
}
