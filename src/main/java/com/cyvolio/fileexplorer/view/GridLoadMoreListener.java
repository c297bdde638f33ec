/*
 * Starts the next page load when the picture grid is pulled past its end.
 */
package com.cyvolio.fileexplorer.view;

class GridLoadMoreListener implements CategoryGridView.OnLoadMoreListener {

    final FileCategoryFragment fragment;
    
    GridLoadMoreListener(FileCategoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onLoadMore() {
        // If a load is already running, the spinner is stopped instead of queuing a second
        // request.
        if (!fragment.loading) {
            fragment.navigateTo("more", fragment.modeController.getFileSorter());
        } else {
            fragment.gridView.stopLoadMore();
        }
    }
}
