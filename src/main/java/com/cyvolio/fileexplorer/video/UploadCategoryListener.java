/*
 * Load-more handler for the upload screen's list.
 */
package com.cyvolio.fileexplorer.video;

import com.cyvolio.fileexplorer.view.CategoryListView;

class UploadCategoryListener implements CategoryListView.OnLoadMoreListener {
  final VideoUploadAcivity activity;

  UploadCategoryListener(VideoUploadAcivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadMore() {
    // While a page load is running, the load-more indicator is stopped instead of starting a
    // second request.
    if (!activity.loading) {
      activity.loadNextPage();
    } else {
      activity.listView.stopLoadMore();
    }
  }
}
