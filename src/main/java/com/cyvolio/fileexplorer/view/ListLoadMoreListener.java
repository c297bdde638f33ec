/*
 * Starts the next page load when the file list is pulled past its end.
 */
package com.cyvolio.fileexplorer.view;

class ListLoadMoreListener implements CategoryListView.OnLoadMoreListener {
    final FileCategoryFragment fragment;
    
    ListLoadMoreListener(FileCategoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onLoadMore() {
        // A request is made only when no load is running; otherwise the spinner is stopped so it
        // does not hang.
        if (!fragment.loading) {
            fragment.navigateTo("more", fragment.modeController.getFileSorter());
        } else {
            fragment.listView.stopLoadMore();
        }
    }
}
