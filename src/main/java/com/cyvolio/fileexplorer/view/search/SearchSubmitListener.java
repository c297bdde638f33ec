package com.cyvolio.fileexplorer.view.search;

/**
 * A tag tapped in the hint panel searches its keyword with the tag's type.
 */
class SearchSubmitListener implements SearchView.OnSearchItemClickListener {
    final SearchResultFragment fragment;

    SearchSubmitListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearch(String keyword, SearchType type) {
        fragment.postSearch(keyword, type, true);
    }
}
